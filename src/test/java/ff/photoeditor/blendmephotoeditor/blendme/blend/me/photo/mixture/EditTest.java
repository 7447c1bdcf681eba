/*
 * Drives the blend screen in Robolectric: each test sets up the launcher, hands a blue-and-red
 * cutout over in BitmapHolder, then works the screen by clicks, seek bars and built touch events.
 * Picker and crop requests are answered by hand through ShadowActivity results, and work the
 * screen posts runs only when the paused main looper is idled. Checks read the layers, which are
 * ImageView children of rel_img with the newest last, their bitmaps, and the static BitmapHolder
 * and EditActivity.cropped fields the screens share.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.EditActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.FreeCropActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.ImageEditActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import gesture.ImageTouchListener;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashTest.ShadowMedia.class)
public class EditTest {
    private EditActivity edit;
    /**
     * An 80x60 blue picture with a red block; the tests probe (40,30) inside the block and (0,0),
     * (5,5) and (12,30) on the blue around it.
     */
    private Bitmap cutout = picture(Color.BLUE, Color.RED);

    /** A red square on a background colour, 80x60. */
    private static Bitmap picture(int bg, int fg) {
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(bg);
        Paint p = new Paint();
        p.setColor(fg);
        // drawRect fills up to but not including the right and bottom edges, so the block covers x
        // 20..59 and y 15..44.
        new Canvas(b).drawRect(20, 15, 60, 45, p);
        return b;
    }

    @Before
    public void openFromErase() {
        // The activity the launcher starts for a result is taken off the queue; its value is not
        // used.
        shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivityForResult();
        // EditActivity builds its first layer from this bitmap, and the first test checks with
        // assertSame that the layer shows this very object.
        BitmapHolder.bitmap = cutout;
        edit = Robolectric.buildActivity(EditActivity.class, new Intent()).setup().get();
        idle();
    }

    private void idle() {
        // Robolectric's paused main looper runs posted messages only when idled, so steps that
        // post work are followed by this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return edit.findViewById(id);
    }

    private ViewGroup layers() {
        return view(R.id.rel_img);
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** Answers the newest picker request with a photo written to a file. */
    private IntentForResult pick(int request, Bitmap photo) throws IOException {
        // Expects the newest request to be a chooser with the given code, answers it with
        // RESULT_OK and a file Uri, and returns whatever the screen started next, which may be
        // null.
        IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(request, chooser.requestCode);
        File f = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the bitmap decoded from the file can still match photo with
            // sameAs.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    private ImageView addLayer(Bitmap photo, Bitmap erased) throws IOException {
        // The gallery tab opens a chooser with request 111; picking leads to FreeCropActivity for
        // request 12, with cropped set and the picked photo in BitmapHolder.
        view(R.id.ll_gallery).performClick();
        IntentForResult crop = pick(111, photo);
        assertEquals(FreeCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(12, crop.requestCode);
        assertTrue(EditActivity.cropped);
        assertTrue(photo.sameAs(BitmapHolder.bitmap));
        // Whatever sits in BitmapHolder when the crop returns RESULT_OK becomes the new layer, so
        // this decides what the layer shows.
        BitmapHolder.bitmap = erased;
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return (ImageView) layers().getChildAt(layers().getChildCount() - 1);
    }

    private static void touch(View v, int action, float... xy) {
        // xy holds one x,y pair per pointer, so n is the pointer count and a trailing odd value is
        // dropped; pointer ids run 0..n-1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, states, flags, device and source are 0 and both precisions 1; pointer-down
        // actions must already carry their index bits from the caller.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tapItem(int position) {
        Gallery frames = view(R.id.hlv_frame);
        // A tap scrolls the item to the middle; the scroll would never end on the paused clock.
        frames.setAnimationDuration(0);
        // getChildAt counts only the items on screen, so the adapter position is shifted by the
        // first visible one.
        View item = frames.getChildAt(position - frames.getFirstVisiblePosition());
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        touch(frames, MotionEvent.ACTION_DOWN, x, y);
        touch(frames, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    @Test
    public void opensWithTheCutoutAsMovableLayerAndBackgroundList() {
        // The screen starts with the cutout as its one layer, the background list shown and the
        // seek bar panel hidden.
        assertEquals(1, layers().getChildCount());
        ImageView layer = (ImageView) layers().getChildAt(0);
        assertSame(cutout, shown(layer));
        assertTrue(shadowOf(layer).getOnTouchListener() instanceof ImageTouchListener);
        assertEquals(View.VISIBLE, view(R.id.hlv_frame).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_seekbar).getVisibility());
    }

    @Test
    public void presetTapSetsAndHighlightsBackgroundAndPositionZeroPicksPhoto() throws IOException {
        tapItem(1);
        ImageView bg = view(R.id.iv_backgroundimg);
        assertTrue(shown(bg).sameAs(BitmapFactory.decodeResource(edit.getResources(), R.drawable.bg2)));
        View row = ((ViewGroup) view(R.id.hlv_frame)).getChildAt(1);
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        // The highlight colour is taken from pixel (0,0) of bg_1; the tapped row, drawn to a
        // bitmap, must show it just inside its corner.
        int yellow = BitmapFactory.decodeResource(edit.getResources(), R.drawable.bg_1).getPixel(0, 0);
        assertEquals(yellow, drawn.getPixel(1, 1));

        // Position 0 opens a chooser with request 11 instead of a preset, and the picked photo
        // becomes the background.
        tapItem(0);
        Bitmap photo = picture(Color.GREEN, Color.WHITE);
        pick(11, photo);
        assertTrue(photo.sameAs(shown(bg)));
        assertFalse(edit.isFinishing());
        // Backing out of the picker keeps the blend screen and its background.
        tapItem(0);
        // The intent answered is the chooser started by the second tap.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(edit.isFinishing());
        assertTrue(photo.sameAs(shown(bg)));
    }

    @Test
    public void galleryTabAddsCroppedLayerOnTop() throws IOException {
        // A transparent background makes erased distinct from the gray photo, so assertSame shows
        // which bitmap the layer got.
        Bitmap erased = picture(Color.TRANSPARENT, Color.YELLOW);
        ImageView layer = addLayer(picture(Color.GRAY, Color.RED), erased);
        assertEquals(2, layers().getChildCount());
        assertSame(erased, shown(layer));
        assertTrue(shadowOf(layer).getOnTouchListener() instanceof ImageTouchListener);
    }

    @Test
    public void backingOutOfTheLayerCropAddsNothingAndEndsTheCrop() throws IOException {
        view(R.id.ll_gallery).performClick();
        IntentForResult crop = pick(111, picture(Color.GRAY, Color.RED));
        // BitmapHolder is emptied so the cancelled crop finds no bitmap waiting; the layer count
        // must stay at one.
        BitmapHolder.bitmap = null;
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, layers().getChildCount());
        // Erase opens the blend screen again on the next Start.
        assertFalse(EditActivity.cropped);
        // Adjust still acts on the one remaining layer: blur 10 leaves its blue corner almost
        // fully clear.
        view(R.id.ll_adjust).performClick();
        ((SeekBar) view(R.id.seek_sideblur)).setProgress(10);
        assertTrue(Color.alpha(shown((ImageView) layers().getChildAt(0)).getPixel(0, 0)) < 5);
    }

    @Test
    public void layerFollowsOneFingerAndTwoFingersScaleAndTurnIt() {
        View layer = layers().getChildAt(0);
        // Touches go to rel_img, which dispatches them to the layer's ImageTouchListener; moving
        // from (10,10) to (30,25) adds (20,15) to the translation.
        touch(layers(), MotionEvent.ACTION_DOWN, 10, 10);
        touch(layers(), MotionEvent.ACTION_MOVE, 30, 25);
        touch(layers(), MotionEvent.ACTION_UP, 30, 25);
        assertEquals(20, layer.getTranslationX(), 0.01);
        assertEquals(15, layer.getTranslationY(), 0.01);

        touch(layers(), MotionEvent.ACTION_DOWN, 50, 45);
        // The index bits mark pointer 1 as going down; the fingers start 40 apart on a horizontal
        // line, so startDistance is 40 and startAngle 0.
        touch(layers(), MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 45, 90, 45);
        // The fingers end 80 apart on a vertical line: scale becomes 1 * 80 / 40 = 2 and rotation
        // 0 + 90 - 0 = 90, while translation stays 20 since two-finger moves only scale and turn.
        touch(layers(), MotionEvent.ACTION_MOVE, 70, 25, 70, 105);
        assertEquals(2, layer.getScaleX(), 0.01);
        assertEquals(90, layer.getRotation(), 0.01);
        assertEquals(20, layer.getTranslationX(), 0.01);
    }

    @Test
    public void opacityAndEdgeBlurChangeOnlyTheNewestLayer() throws IOException {
        ImageView first = (ImageView) layers().getChildAt(0);
        // The newest layer gets its own blue-and-red bitmap, so the closing asserts can tell the
        // two layers apart by object.
        ImageView newest = addLayer(cutout, picture(Color.BLUE, Color.RED));
        view(R.id.ll_adjust).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_seekbar).getVisibility());

        SeekBar opacity = view(R.id.seek_opacity);
        opacity.setProgress(0);
        // The opacity bar's lowest setting still leaves the layer at alpha 0.3; progress 70
        // reaches full opacity.
        assertEquals(0.3f, newest.getAlpha(), 0.001);
        opacity.setProgress(70);
        assertEquals(1f, newest.getAlpha(), 0.001);

        SeekBar blur = view(R.id.seek_sideblur);
        blur.setProgress(10);
        Bitmap faded = shown(newest);
        // With blur 10 the blue corner is nearly clear while the red centre keeps its colour;
        // (12,30), 8 px left of the block, is partly clear.
        assertTrue(Color.alpha(faded.getPixel(0, 0)) < 5);
        assertEquals(Color.RED, faded.getPixel(40, 30));
        int edge = Color.alpha(faded.getPixel(12, 30));
        assertTrue(edge > 0 && edge < 255);
        blur.setProgress(3);
        assertTrue(Color.alpha(shown(newest).getPixel(12, 30)) > edge);
        blur.setProgress(10);
        // Returning to 10 yields the same pixels, so each blur is worked out from the layer's
        // picture rather than stacked on the last one.
        assertTrue(shown(newest).sameAs(faded));
        assertSame(cutout, shown(first));
        assertEquals(1f, first.getAlpha(), 0.001);
    }

    @Test
    public void deleteRemovesNewestButKeepsTheLastOne() throws IOException {
        // Two layers on top of the cutout make three; after two deletes the cutout is still at
        // index 0, so deletes take the newest first.
        addLayer(cutout, picture(Color.BLACK, Color.WHITE));
        addLayer(cutout, picture(Color.WHITE, Color.BLACK));
        view(R.id.iv_delete).performClick();
        assertEquals(2, layers().getChildCount());
        view(R.id.iv_delete).performClick();
        assertEquals(1, layers().getChildCount());
        assertSame(cutout, shown((ImageView) layers().getChildAt(0)));
        // With one layer left, delete keeps it and shows a toast.
        view(R.id.iv_delete).performClick();
        assertEquals(1, layers().getChildCount());
        assertEquals("Keep At Least one image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneCapturesTheFrameAndOpensTheEditorAfterTheAdFails() {
        // Done draws frm_main into a bitmap of the frame's size and puts it in BitmapHolder.
        view(R.id.iv_done).performClick();
        View frame = view(R.id.frm_main);
        Bitmap shot = BitmapHolder.bitmap;
        assertEquals(frame.getWidth(), shot.getWidth());
        assertEquals(frame.getHeight(), shot.getHeight());
        // The unmoved cutout shows its red block at (40,30) and blue at (5,5); (100,100) lies past
        // the 80x60 layer and reads white.
        assertEquals(Color.RED, shot.getPixel(40, 30));
        assertEquals(Color.BLUE, shot.getPixel(5, 5));
        assertEquals(Color.WHITE, shot.getPixel(100, 100));
        // Nothing starts on the click itself; ImageEditActivity with request 1111 appears only
        // after the looper idles.
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        idle();
        IntentForResult next = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1111, next.requestCode);
        // The editor's end closes the blend screen too.
        shadowOf(edit).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void backClosesTheOpenPanelFirst() {
        // The first back press hides the background list and keeps the screen; the second, with no
        // panel open, finishes it.
        view(R.id.iv_back).performClick();
        assertEquals(View.GONE, view(R.id.hlv_frame).getVisibility());
        assertFalse(edit.isFinishing());
        view(R.id.iv_back).performClick();
        assertTrue(edit.isFinishing());
    }
}
