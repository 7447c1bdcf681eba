/*
 * Opens EraseActivity on a generated two-blue picture with a red square and checks its tools
 * through the static eraseView and previewView: manual and auto erase, restore, zoom, undo and
 * redo, save and back. Strokes are sent in the fitted bitmap's coordinates, shifted by the image
 * matrix and the finger offset, and results are read as pixels of eraseView's final bitmap. Posted
 * and delayed work runs only when the main looper is idled or advanced.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.EditActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.EraseActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// The picture: a 160x100 background of two near blues with a red 40x40 square at (100, 30),
// shown fitted at 320x200: the square covers (200..279, 60..139)
@RunWith(RobolectricTestRunner.class)
public class EraseTest {
    /**
     * Two close but different blues split the picture at x 80, 160 in the fitted bitmap, so an
     * auto erase that clears both halves shows the threshold admits near colours.
     */
    static final int BLUE = 0xFF0000F0, BLUE2 = 0xFF0010FF, RED = 0xFFFF0000;
    EraseActivity activity;

    EraseActivity open() {
        // The launcher is set up first; the picture reaches EraseActivity through BitmapHolder and
        // is shown fitted at twice its size.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Bitmap picture = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        for (int x = 0; x < 160; x++)
            for (int y = 0; y < 100; y++)
                picture.setPixel(x, y, x >= 100 && x < 140 && y >= 30 && y < 70 ? RED : x < 80 ? BLUE : BLUE2);
        BitmapHolder.bitmap = picture;
        activity = Robolectric.buildActivity(EraseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EraseActivity.class)).setup().get();
        idle();
        return activity;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    int px(int x, int y) {
        // Coordinates are in the fitted 320x200 bitmap, so picture pixel (x,y) is read at (2x,2y);
        // 0 is a fully cleared pixel.
        return EraseActivity.eraseView.getFinalBitmap().getPixel(x, y);
    }

    // A finger stroke through points given in the picture's coordinates of the circle: the finger
    // is offset below it, and the picture is centred in the view
    void stroke(View view, int... xy) {
        float[] m = new float[9];
        // m[2] and m[5] are the matrix's x and y translation, where the bitmap starts inside the
        // view; its scale is not read.
        EraseActivity.eraseView.getImageMatrix().getValues(m);
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // The first point goes down and the rest move; the last also lifts at the same spot,
            // so a single pair makes a tap.
            send(view, action, xy[i] + m[2], xy[i + 1] + m[5] + EraseActivity.eraseView.getOffset());
            if (i == xy.length - 2)
                send(view, MotionEvent.ACTION_UP, xy[i] + m[2], xy[i + 1] + m[5] + EraseActivity.eraseView.getOffset());
        }
        idle();
    }

    void send(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    MotionEvent two(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = x0;
        pc[1].x = x1;
        // Both fingers share y 150, so the span between them is just x1 - x0.
        pc[0].y = pc[1].y = 150;
        return MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // Undo and redo run on a worker thread that posts to the UI thread
    void tapAndWait(int id) throws InterruptedException {
        tap(id);
        // Real time for the worker thread to finish; idle() then runs what it posted back.
        Thread.sleep(700);
        idle();
    }

    @Test
    public void opensPictureFittedWithSettings() {
        open();
        assertEquals(320, EraseActivity.eraseView.getFinalBitmap().getWidth());
        assertEquals(200, EraseActivity.eraseView.getFinalBitmap().getHeight());
        assertEquals(activity.findViewById(R.id.main_rel).getHeight(), EraseActivity.eraseView.getHeight());
        // Picture points (10,50) and (120,50) at double scale read blue and red; the finger offset
        // starts at 200 and the preview is hidden.
        assertEquals(BLUE, px(20, 100));
        assertEquals(RED, px(240, 100));
        assertEquals(200, EraseActivity.eraseView.getOffset());
        assertEquals(View.GONE, EraseActivity.previewView.getVisibility());
    }

    @Test
    public void manualErasesCircleAboveFingerAlongStroke() {
        open();
        tap(R.id.iv_Manual);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_offset_seek).getVisibility());
        stroke(EraseActivity.eraseView, 40, 100, 120, 100);
        for (int x = 20; x <= 140; x += 20) assertEquals(0, px(x, 100));
        // radius 28 around the stroke
        assertEquals(0, px(80, 126));
        // 26 px below the stroke is cleared while 30 px below or above is kept, which brackets the
        // radius.
        assertEquals(BLUE, px(80, 130));
        assertEquals(BLUE, px(80, 70));
        assertEquals(RED, px(240, 100));
    }

    @Test
    public void autoClearsConnectedColoursWithinThreshold() {
        open();
        tap(R.id.iv_Auto);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_threshold_seek).getVisibility());
        // One tap at (20,20) clears the connected blues down to the far BLUE2 corner but stops at
        // the red square.
        stroke(EraseActivity.eraseView, 20, 20);
        assertEquals(0, px(20, 20));
        assertEquals(0, px(300, 190));
        assertEquals(RED, px(240, 100));
    }

    @Test
    public void restorePaintsOriginalBackOverFaintPreview() {
        open();
        tap(R.id.iv_Manual);
        stroke(EraseActivity.eraseView, 40, 100, 240, 100);
        assertEquals(0, px(240, 100));
        tap(R.id.iv_Restore);
        View preview = EraseActivity.previewView;
        assertEquals(View.VISIBLE, preview.getVisibility());
        Bitmap shot = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shot));
        float[] m = new float[9];
        EraseActivity.eraseView.getImageMatrix().getValues(m);
        // The preview is drawn at eraseView's image offset, so adding m[2] and m[5] finds point
        // (240,100).
        int faint = shot.getPixel(240 + (int) m[2], 100 + (int) m[5]);
        // The original red at alpha 0x50: the faint preview of what a restore stroke brings back.
        assertEquals(0x50FF0000, faint);
        stroke(EraseActivity.eraseView, 200, 100, 250, 100);
        // Restore over x 200..250 brings the red back while the blue erased at (40,100) stays
        // cleared.
        assertEquals(RED, px(240, 100));
        assertEquals(0, px(40, 100));
    }

    @Test
    public void zoomPinchScalesDragMovesAndStopsEditing() {
        open();
        tap(R.id.iv_Zoom);
        View main = activity.findViewById(R.id.main_rel);
        send(main, MotionEvent.ACTION_DOWN, 100, 150);
        // Pointer 1 goes down 100 px right of pointer 0, so ZoomTouchListener's startSpan is 100
        // at scale 1.
        main.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200));
        // The span grows to 200, so scale becomes 1 * 200 * 1 / 100 = 2.
        main.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 50, 250));
        main.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 250));
        send(main, MotionEvent.ACTION_UP, 50, 150);
        assertEquals(2f, main.getScaleX(), 0.01f);
        assertEquals(2f, main.getScaleY(), 0.01f);
        // Both fingers have lifted; a fresh down starts a drag, and moving from (10,10) to (30,40)
        // adds (20,30) to the translation.
        send(main, MotionEvent.ACTION_DOWN, 10, 10);
        send(main, MotionEvent.ACTION_MOVE, 30, 40);
        send(main, MotionEvent.ACTION_UP, 30, 40);
        assertEquals(20f, main.getTranslationX(), 0.01f);
        assertEquals(30f, main.getTranslationY(), 0.01f);
        stroke(main, 40, 100, 120, 100);
        // In zoom mode the stroke erases nothing.
        assertEquals(BLUE, px(80, 100));
    }

    @Test
    public void undoAndRedoWholeStrokes() throws InterruptedException {
        open();
        tap(R.id.iv_Manual);
        // A drag over x 40..60 and then a tap on the red; undo removes whole strokes newest first,
        // and redo brings them back in the same order.
        stroke(EraseActivity.eraseView, 40, 100, 60, 100);
        stroke(EraseActivity.eraseView, 240, 100);
        tapAndWait(R.id.iv_Undo);
        assertEquals(RED, px(240, 100));
        assertEquals(0, px(40, 100));
        tapAndWait(R.id.iv_Undo);
        assertEquals(BLUE, px(40, 100));
        assertEquals(BLUE, px(60, 100));
        tapAndWait(R.id.iv_Redo);
        assertEquals(0, px(60, 100));
        assertEquals(RED, px(240, 100));
        tapAndWait(R.id.iv_Redo);
        assertEquals(0, px(240, 100));
    }

    @Test
    public void saveCropsToContentAndOpensEditor() {
        open();
        tap(R.id.iv_Auto);
        stroke(EraseActivity.eraseView, 20, 20);
        tap(R.id.iv_save);
        // Advancing the clock 7 s runs the work save posts with delays.
        ShadowLooper.idleMainLooper(7000, TimeUnit.MILLISECONDS);
        // the square with the one-pixel blend left around it: (199..280, 59..140)
        Bitmap saved = BitmapHolder.bitmap;
        // The square spans 80 px in the fitted bitmap; one blended pixel on each side makes 82.
        assertEquals(82, saved.getWidth());
        assertEquals(82, saved.getHeight());
        assertEquals(RED, saved.getPixel(41, 41));
        assertTrue(saved.getPixel(81, 41) != 0);
        assertTrue(saved.getPixel(41, 81) != 0);
        // Save also writes the picture into the cache dir under BitmapHolder.fileName.
        assertTrue(new File(activity.getCacheDir(), BitmapHolder.fileName).length() > 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savingAfterErasingEverythingPassesTheEmptyPictureOn() {
        open();
        tap(R.id.iv_Manual);
        ((SeekBar) activity.findViewById(R.id.radius_seekbar)).setProgress(60);
        stroke(EraseActivity.eraseView, 0, 30, 320, 30);
        stroke(EraseActivity.eraseView, 0, 150, 320, 150);
        tap(R.id.iv_save);
        ShadowLooper.idleMainLooper(7000, TimeUnit.MILLISECONDS);
        // With nothing left to keep, the picture is passed on at its full 320 width, still blank
        // where the square was.
        assertEquals(320, BitmapHolder.bitmap.getWidth());
        assertEquals(0, BitmapHolder.bitmap.getPixel(240, 100));
        assertEquals(EditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveReturnsResultWhenAddingLayer() {
        open();
        // Set as EditActivity sets it when adding a layer; save then returns a result instead of
        // opening the editor.
        EditActivity.cropped = true;
        tap(R.id.iv_save);
        ShadowLooper.idleMainLooper(7000, TimeUnit.MILLISECONDS);
        // -1 is Activity.RESULT_OK; the flag is cleared and the unerased 320-wide picture stays in
        // BitmapHolder.
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertFalse(EditActivity.cropped);
        assertEquals(320, BitmapHolder.bitmap.getWidth());
    }

    @Test
    public void backClearsPictureAndCloses() {
        open();
        tap(R.id.iv_Back);
        assertTrue(activity.isFinishing());
        assertEquals(null, BitmapHolder.bitmap);
    }
}
