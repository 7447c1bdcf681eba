/*
 * Tests the save screen, its share buttons and the list of saved pictures. The share tests set
 * ImageEditActivity.croppedBitmap and build SaveActivity directly. They check the intents it
 * starts, the toasts it shows and how many rows it inserts into the media store. One test swaps in
 * FullMediaStore so that the insert yields no file to write. The creations test saves twice
 * through the real editor, then builds MyCreationActivity over the folder those saves filled, and
 * opens, shares and deletes entries.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.FileProvider;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.ImageEditActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.MyCreationActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.SaveActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.SplashActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.StorageConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider keeps its roots in a static cache, which outlives each test's own storage dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Runs the launcher and drops the activity it starts, as every test here needs.
        shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
    }

    private static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void saveScreenSharesToEachAppOrTellsItIsMissing() {
        ImageEditActivity.croppedBitmap = picture(40, 30, Color.GREEN);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class).setup().get();
        // The preview shows croppedBitmap, so a green pixel proves the screen read it.
        assertEquals(Color.GREEN, ((BitmapDrawable) ((ImageView) save.findViewById(R.id.ivsharephoto)).getDrawable()).getBitmap().getPixel(5, 5));

        int[] buttons = {R.id.ivshare1, R.id.ivshare2, R.id.ivshare3};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        Uri picture = null;
        for (int i = 0; i < 3; i++) {
            save.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(save).getNextStartedActivity();
            assertEquals(apps[i], sent.getPackage());
            assertTrue(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).toString().startsWith("content://media/"));
            // Every share sends the one picture put into the media store.
            picture = i == 0 ? sent.getParcelableExtra(Intent.EXTRA_STREAM) : picture;
            assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            // The shared text carries the app's package name.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(save.getPackageName()));
        }
        save.findViewById(R.id.ivsharemore).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(save).getNextStartedActivity().getAction());

        // With activity checking on, a start that resolves to nothing fails, and the screen shows
        // a toast naming the missing app. It is turned off again below so later starts succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[] names = {"Facebook", "WhatsApp", "Instagram"};
        for (int i = 0; i < 3; i++) {
            save.findViewById(buttons[i]).performClick();
            assertNull(shadowOf(save).getNextStartedActivity());
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        save.findViewById(R.id.ivHome).performClick();
        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        // Home starts the splash screen with exactly these two flags, and Back below starts one
        // with the same flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        save.onBackPressed();
        assertEquals(home.getFlags(), shadowOf(save).getNextStartedActivity().getFlags());
        // Four successful shares and three failed ones made a single insert, so the picture is put
        // in the media store once and reused.
        assertEquals(1, shadowOf(save.getContentResolver()).getInsertStatements().size());
    }

    /** A media store that takes the row but holds no file for it, as a full storage does. */
    public static class FullMediaStore extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        /**
         * Accepts every insert and returns the given address with id 1, but no file stands behind
         * it.
         */
        public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        public int delete(Uri uri, String selection, String[] args) { return 1; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aShareTheMediaStoreRefusesSaysSoAndHomeStillWorks() {
        // Registered under the media store's authority, so the activity's content resolver reaches
        // this provider instead.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        ImageEditActivity.croppedBitmap = picture(40, 30, Color.GREEN);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class).setup().get();
        save.findViewById(R.id.ivsharemore).performClick();
        // The share more button starts nothing when the picture can't be written, and shows a
        // toast.
        assertNull(shadowOf(save).getNextStartedActivity());
        assertEquals("Image is not saved", ShadowToast.getTextOfLatestToast());
        save.findViewById(R.id.ivHome).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
    }

    // Saves the picture through the photo editor, as the user does, and waits for the save screen.
    private static void saveFromTheEditor(Bitmap picture) throws InterruptedException {
        BitmapHolder.bitmap = picture;
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        editor.findViewById(R.id.iv_save).performClick();
        // Polls for up to about 5 s; getNextStartedActivityForResult also takes the intent off the
        // queue.
        for (int i = 0; i < 250 && shadowOf(editor).getNextStartedActivityForResult() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Saves are named by the second.
        Thread.sleep(1000);
    }

    @Test
    public void creationsListOpenShareAndDeleteTheSavedPictures() throws InterruptedException {
        saveFromTheEditor(picture(20, 10, Color.BLUE));
        saveFromTheEditor(picture(30, 30, Color.RED));
        File folder = new File(Environment.getExternalStorageDirectory(), StorageConfig.folderName);
        File[] saved = folder.listFiles();
        // Sorting by path puts the earlier save first, matching the order the list shows them in.
        Arrays.sort(saved);
        assertEquals(2, saved.length);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = creations.findViewById(R.id.rv_creation);
        list.measure(0, 0);
        // Measuring and laying out by hand at 320×470 makes the RecyclerView create and bind its
        // item views.
        list.layout(0, 0, 320, 470);
        assertEquals(2, list.getChildCount());
        TextView name = list.getChildAt(1).findViewById(R.id.txtTitle);
        assertEquals("Name  :  " + saved[1].getName(), name.getText().toString());
        TextView size = list.getChildAt(1).findViewById(R.id.img_size);
        // The size is shown as a number followed by B or KiB.
        assertTrue(size.getText().toString().matches("Size  :  [0-9.,]+ (B|KiB)"));

        list.getChildAt(0).findViewById(R.id.iv_creationimage).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        list.getChildAt(1).findViewById(R.id.imgShare).performClick();
        // The share wraps an ACTION_SEND in a chooser, found under EXTRA_INTENT.
        Intent send = shadowOf(creations).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream address ends with the folder and the file name of that entry.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("/" + StorageConfig.folderName + "/" + saved[1].getName()));

        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // The list is idled and laid out again, so the deleted entry's view is gone before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        assertFalse(saved[0].exists());
        assertEquals(1, list.getChildCount());
        assertEquals("Name  :  " + saved[1].getName(), ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
    }
}
