/*
 * Opens FreeCropActivity on a picture held in BitmapHolder and checks free-hand cutting: a traced
 * loop, a separate tap that chooses inside or outside, then Done. The cut is read from the
 * our_image preview and from BitmapHolder once EraseActivity starts with request 1025, while the
 * static CropPathView points and isInsideSelected show the trace state. Other tests cover a loop
 * past the picture edge, a swipe that encloses nothing, rotate, reset and back; delayed work runs
 * by advancing the main looper.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.EraseActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.FreeCropActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.CropPathView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FreeCropTest {
    // A 600x800 picture, blue with a red square in the middle; the screen shows it at 285x380.
    private FreeCropActivity open() {
        Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // At the 0.475 scale of 285/600 and 380/800 this square shows at 95..190 x 142.5..237.5,
        // so the tap at (140,190) falls on red.
        new Canvas(picture).drawRect(200, 300, 400, 500, red);
        return open(picture);
    }

    private FreeCropActivity open(Bitmap picture) {
        // The launcher is set up and the activity it starts taken off its queue before the picture
        // is handed over.
        shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
        BitmapHolder.bitmap = picture;
        FreeCropActivity activity = Robolectric.buildActivity(FreeCropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeCropActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View cropView(Activity activity) {
        ViewGroup crop = activity.findViewById(R.id.crop_it);
        // crop_it must hold exactly one child, which catches a leftover or missing view after
        // rotate or reset.
        assertEquals(1, crop.getChildCount());
        return crop.getChildAt(0);
    }

    private static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // Traces the rectangle 100..180 x 130..250, lifts the finger, then taps at (tapX, tapY).
    private static void traceAndTap(View view, int tapX, int tapY) {
        traceAndTap(view, 100, 130, 180, 250, tapX, tapY);
    }

    private static void traceAndTap(View view, int left, int top, int right, int bottom, int tapX, int tapY) {
        // The lift 20 px below the start closes the loop, and the later down-and-up chooses which
        // side to keep; the trace holds five points, the down, three moves and the up.
        touch(view, MotionEvent.ACTION_DOWN, left, top);
        touch(view, MotionEvent.ACTION_MOVE, right, top);
        touch(view, MotionEvent.ACTION_MOVE, right, bottom);
        touch(view, MotionEvent.ACTION_MOVE, left, bottom);
        touch(view, MotionEvent.ACTION_UP, left, top + 20);
        touch(view, MotionEvent.ACTION_DOWN, tapX, tapY);
        touch(view, MotionEvent.ACTION_UP, tapX, tapY);
    }

    private static Bitmap preview(Activity activity) {
        ImageView image = activity.findViewById(R.id.our_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void traceInsideAndDoneHandsTheCutOutToErase() {
        FreeCropActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        traceAndTap(cropView(activity), 140, 190);
        // A tap inside the loop selects the inside.
        assertTrue(CropPathView.isInsideSelected());
        activity.findViewById(R.id.done).performClick();
        Bitmap inside = preview(activity);
        // Only the RGB bits are compared at the tap point; (20,20), outside the loop, is clear.
        assertEquals(0xFF0000, inside.getPixel(140, 190) & 0xFFFFFF);
        assertEquals(0, Color.alpha(inside.getPixel(20, 20)));
        // Advancing the clock 100 ms runs posted work before Erase is looked for.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        ShadowActivity.IntentForResult erase = shadow.getNextStartedActivityForResult();
        assertEquals(EraseActivity.class.getName(), erase.intent.getComponent().getClassName());
        assertEquals(1025, erase.requestCode);
        // The traced 80x120 area with the same feather on every side: nothing reaches (0, 0).
        Bitmap cut = BitmapHolder.bitmap;
        // Width minus 80 equals height minus 120, so the feather adds the same margin on both axes
        // around the 80x120 trace.
        assertEquals(cut.getWidth() - 80, cut.getHeight() - 120);
        assertTrue(cut.getWidth() < 200);
        int edge = Color.alpha(cut.getPixel(0, cut.getHeight() / 2));
        // The left edge at mid-height is partly clear, below half opacity.
        assertTrue(edge > 0 && edge < 128);
        // The feathered mask leaves the middle red, not quite opaque.
        assertEquals(0xFF0000, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2) & 0xFFFFFF);
        // Back from Erase the screen has a new, empty trace.
        assertEquals(0, CropPathView.points.size());

        // When Erase returns RESULT_OK, FreeCropActivity passes RESULT_OK on and finishes.
        shadow.receiveResult(erase.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOutsideCutKeepsThePictureSharpWithAFeatheredHole() {
        FreeCropActivity activity = open();
        traceAndTap(cropView(activity), 20, 20);
        // A tap at (20,20), outside the loop, selects the outside.
        assertTrue(!CropPathView.isInsideSelected());
        activity.findViewById(R.id.done).performClick();
        Bitmap outside = preview(activity);
        // Inside the trace the preview is almost clear, the blue corner stays opaque, and x 290,
        // past the 285-wide picture, is empty.
        assertTrue(Color.alpha(outside.getPixel(140, 190)) < 32);
        assertEquals(Color.BLUE, outside.getPixel(0, 0));
        assertEquals(0, Color.alpha(outside.getPixel(290, 100)));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1025, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Erase gets the whole picture, edges opaque, with the traced area taken out.
        Bitmap cut = BitmapHolder.bitmap;
        assertEquals(285, cut.getWidth());
        assertEquals(380, cut.getHeight());
        assertEquals(Color.BLUE, cut.getPixel(0, 0));
        assertEquals(Color.BLUE, cut.getPixel(284, 379));
        assertTrue(Color.alpha(cut.getPixel(140, 190)) < 32);
        // (100,190) lies on the trace's left edge, where the hole fades between nearly clear and
        // opaque.
        int feather = Color.alpha(cut.getPixel(100, 190));
        assertTrue(feather > 32 && feather < 255);
    }

    // Traces the rectangle left..right x 50..150, then taps at (tapX, tapY) and presses Done.
    private static Bitmap cutAlong(FreeCropActivity activity, int left, int right, int tapX, int tapY) {
        // Same closing lift and tap as the shorter traceAndTap, with top 50 and bottom 150.
        traceAndTap(cropView(activity), left, 50, right, 150, tapX, tapY);
        activity.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return BitmapHolder.bitmap;
    }

    @Test
    public void aTraceAtThePictureEdgeKeepsNothingFromBeyondIt() {
        // A 300x200 wine red picture is shown unscaled.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF800020);
        FreeCropActivity activity = open(picture);
        // The loop runs 40 px past the right edge; the cut ends at the edge, still wine red.
        Bitmap inside = cutAlong(activity, 200, 340, 250, 100);
        // The loop is 140 px wide; cut at the picture edge at 300, the width stays under 200 and
        // the last column keeps wine red above half opacity.
        assertTrue(inside.getWidth() < 200);
        int edge = inside.getPixel(inside.getWidth() - 1, 100);
        assertEquals(0x800020, edge & 0xFFFFFF);
        assertTrue(Color.alpha(edge) > 128);

        // Runs work left posted by the first Done before the second trace.
        shadowOf(Looper.getMainLooper()).idle();
        // A loop inside the picture with the outside chosen keeps the full 300x200.
        Bitmap outside = cutAlong(activity, 220, 296, 20, 20);
        assertEquals(300, outside.getWidth());
        assertEquals(200, outside.getHeight());
    }

    @Test
    public void doneAfterAStraightSwipeShowsTheSnackbar() {
        FreeCropActivity activity = open();
        // A swipe with more than three points encloses no area, so it leaves no trace.
        View crop = cropView(activity);
        touch(crop, MotionEvent.ACTION_DOWN, 50, 50);
        touch(crop, MotionEvent.ACTION_MOVE, 100, 100);
        touch(crop, MotionEvent.ACTION_MOVE, 150, 150);
        touch(crop, MotionEvent.ACTION_UP, 200, 200);
        assertEquals(0, CropPathView.points.size());
        activity.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TextView text = activity.findViewById(R.id.snackbar_text);
        // Done with no trace shows a snackbar in white text and starts nothing.
        assertEquals("Please Crop it", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rotateTurnsThePictureAndResetClearsTheTrace() {
        FreeCropActivity activity = open();
        View crop = activity.findViewById(R.id.crop_it);
        traceAndTap(cropView(activity), 140, 190);
        activity.findViewById(R.id.rotate).performClick();
        // Rotate swaps the crop area's layout size from 285x380 to 380x285 and drops the trace.
        assertEquals(380, crop.getLayoutParams().width);
        assertEquals(285, crop.getLayoutParams().height);
        assertEquals(0, CropPathView.points.size());

        // The new crop view is laid out before the next touch.
        shadowOf(Looper.getMainLooper()).idle();
        traceAndTap(cropView(activity), 140, 190);
        assertEquals(5, CropPathView.points.size());
        activity.findViewById(R.id.reset).performClick();
        // Reset keeps the rotated size, clears the trace and still leaves one crop view.
        assertEquals(380, crop.getLayoutParams().width);
        assertEquals(0, CropPathView.points.size());
        cropView(activity);
    }

    @Test
    public void backClearsThePictureAndCloses() {
        FreeCropActivity activity = open();
        activity.findViewById(R.id.back).performClick();
        // Back empties BitmapHolder and finishes.
        assertNull(BitmapHolder.bitmap);
        assertTrue(activity.isFinishing());
    }
}
