/*
 * Tests the home screen reached from the launcher: picking a picture to crop, sharing the app
 * icon, opening the creations, privacy and exit screens, and the rate and more links. ShadowMedia
 * makes MediaStore.Images.Media.getBitmap decode the picked file through the content resolver.
 * picture() writes the PNG files fed back as pick results. setUp builds the home screen from the
 * launcher's intent, and click() returns the next started intent, or null when none was started.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.FreeCropActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.MyCreationActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.FinishActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.PolicyActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.SplashActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashTest.ShadowMedia.class)
public class SplashTest {

    /** Decodes the picked picture as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            try (InputStream in = cr.openInputStream(uri)) {
                // The stream is closed once decoding returns; undecodable data gives null.
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private SplashActivity home;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider keeps its roots in a static cache, which outlives each test's own storage dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Both storage permissions are granted up front, so no permission prompt stands in the
        // way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The home screen is built with the intent the launcher started.
        home = Robolectric.buildActivity(SplashActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    static Uri picture(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the centre pixel keeps its exact colour after decoding.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Intent click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startPicksAPictureAndOpensFreeCrop() throws IOException {
        // Width, height and colour for each pick; one picture is wide, the other tall.
        int[][] pictures = {{30, 20, Color.RED}, {12, 40, Color.BLUE}};
        for (int[] p : pictures) {
            Intent chooser = click(R.id.iv_start);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // Feeds a picked file back as the chooser's result, as if the user had chosen it.
            shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture(p[0], p[1], p[2])));
            assertEquals(p[0], BitmapHolder.bitmap.getWidth());
            // The decoded picture reaches BitmapHolder with its width and colour intact.
            assertEquals(p[2], BitmapHolder.bitmap.getPixel(p[0] / 2, p[1] / 2));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The interstitial stand-in never fills: its failure callback goes on to the crop screen.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(FreeCropActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // The dialog shown after picking is gone once the crop screen has started.
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        }
        Intent chooser = click(R.id.iv_start);
        // A cancelled pick with no data starts nothing.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheIconThroughTheFileProvider() throws IOException {
        Intent chooser = click(R.id.iv_share);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The icon is written as image.png under the external cache and shared through the app's
        // provider.
        assertEquals("content://" + home.getPackageName() + ".provider/cache/image.png", uri.toString());
        assertTrue(BitmapFactory.decodeFile(new File(home.getExternalCacheDir(), "image.png").getPath()).getWidth() > 0);
        // Where the cache can take no file, the share opens nothing and the home screen stays.
        File cache = home.getExternalCacheDir();
        new File(cache, "image.png").delete();
        // With a plain file in place of the cache folder, image.png can't be written.
        assertTrue(cache.delete() && cache.createNewFile());
        assertNull(click(R.id.iv_share));
        assertFalse(home.isFinishing());
    }

    @Test
    public void creationsPrivacyAndBackOpenTheirScreens() {
        assertEquals(MyCreationActivity.class.getName(), click(R.id.iv_creation).getComponent().getClassName());
        Intent policy = click(R.id.iv_privacy);
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        // Builds the privacy screen from its intent to check that it starts.
        Robolectric.buildActivity(PolicyActivity.class, policy).setup();

        home.onBackPressed();
        // Back on the home screen opens the exit screen instead of finishing.
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), exit.getComponent().getClassName());
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, exit).setup().get();
        finish.findViewById(R.id.tv_no).performClick();
        assertTrue(finish.isFinishing());
        finish = Robolectric.buildActivity(FinishActivity.class, exit).setup().get();
        // Both the no and the yes button finish the exit screen.
        finish.findViewById(R.id.tv_yes).performClick();
        assertTrue(finish.isFinishing());
    }

    @Test
    public void rateAndMoreAppsOpenTheirLinksOrTellThatNothingCan() {
        Intent rate = click(R.id.iv_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), rate.getDataString());
        assertEquals("https://play.google.com/store/apps", click(R.id.iv_more).getDataString());

        // With activity checking on, the store links resolve to nothing, so each click starts
        // nothing and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int id : new int[] {R.id.iv_rate, R.id.iv_more}) {
            // Cleared each round, so the toast checked comes from this click.
            ShadowToast.reset();
            assertNull(click(id));
            assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        }
    }
}
