/*
 * Drives the photo editor screen under Robolectric with a known picture: a 200×150 blue field with
 * a 40×40 red square in its middle. Results are checked by drawing the main frame into a bitmap
 * and reading pixels. open() puts that picture in BitmapHolder before building the editor. Each
 * test then clicks tool buttons, taps list items or sends raw touches, idling the main looper
 * after each so posted work has run. Saving is judged by the file written, the activity started
 * and the media-scan broadcast that follows.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.ImageEditActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.SaveActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.StickerView;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.StorageConfig;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {
    /**
     * Fill colour of the test picture; the brightness, contrast and grey expectations below are
     * worked from its three channels.
     */
    private static final int BLUE = Color.rgb(100, 150, 200);
    private ImageEditActivity a;
    /**
     * The editor's main frame, which every pixel probe draws; it is looked up only after the
     * editor is set up and idled, so it has its laid-out size.
     */
    private View frame;

    @Before
    public void open() {
        // Runs the launcher once before the editor and takes its started intent off the queue, so
        // none is left pending.
        shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivityForResult();
        // The blended picture: a blue field with a red square in its middle.
        Bitmap pic = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        pic.eraseColor(BLUE);
        // The square spans x 80–119 and y 55–94, so the picture's centre (100, 75) lies inside it.
        for (int x = 80; x < 120; x++) for (int y = 55; y < 95; y++) pic.setPixel(x, y, Color.RED);
        // The editor's intent carries only its class, so the picture reaches it through this
        // static field, which must be set before buildActivity.
        BitmapHolder.bitmap = pic;
        a = Robolectric.buildActivity(ImageEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)).setup().get();
        // Lets layout and posted work finish, so the frame has a size before it is drawn.
        idle();
        frame = a.findViewById(R.id.main_frm);
    }

    private static void idle() {
        // Robolectric holds main-looper tasks until asked; this runs every task queued so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a button with no listener
        // fails the test here.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    private static Bitmap shot(View v) {
        // Draws the view at its current size; a view not yet laid out has zero size and
        // createBitmap would throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    // Colours main_frm draws at its centre (the red square) and on the blue field left of it.
    private int centre() {
        return shot(frame).getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    private int field() {
        // One eighth across lies left of the red square, which covers 40% to 60% of the picture's
        // width.
        return shot(frame).getPixel(frame.getWidth() / 8, frame.getHeight() / 2);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Dispatch is synchronous, so the event can go back to the pool as soon as it returns.
        e.recycle();
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        // The list scrolls to the tapped item; a second later that scroll is over.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
    }

    private static View item(AdapterView<?> list, int i) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one; an item off screen gives null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    // Taps list item i through the list itself.
    private static void tapItem(AdapterView<?> list, int i) {
        View item = item(list, i);
        // Tapping the item's centre through the list's own touch handling goes the same way a
        // finger does, rather than calling the click listener directly.
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    @Test
    public void brightnessDoneKeepsCloseRestores() {
        click(R.id.iv_brightness);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_brightness).getVisibility());
        int before = field();
        assertEquals(BLUE, before);
        ((SeekBar) a.findViewById(R.id.seek_bright)).setProgress(200);
        int lit = field();
        assertEquals(Color.rgb(175, 225, 255), lit);
        click(R.id.done_bright);
        assertEquals(View.GONE, a.findViewById(R.id.ll_brightness).getVisibility());
        assertEquals(lit, field());
        click(R.id.iv_brightness);
        ((SeekBar) a.findViewById(R.id.seek_bright)).setProgress(50);
        // After a kept change, moving the slider and pressing Close still brings the field back to
        // its colour from before any brightness change.
        click(R.id.close_bright);
        assertEquals(before, field());
    }

    @Test
    public void contrastDoneKeepsCloseRestores() {
        click(R.id.iv_contarst);
        int before = field();
        ((SeekBar) a.findViewById(R.id.seek_cont)).setProgress(50);
        int strong = field();
        // Red and green land three times as far from 127.5 as in BLUE (100 to 45, 150 to 195);
        // blue would reach 345 and is capped at 255.
        assertEquals(Color.rgb(45, 195, 255), strong);
        click(R.id.done_cont);
        assertEquals(strong, field());
        click(R.id.iv_contarst);
        ((SeekBar) a.findViewById(R.id.seek_cont)).setProgress(30);
        click(R.id.close_cont);
        assertEquals(before, field());
    }

    @Test
    public void effectTapChangesThePhoto() {
        click(R.id.iv_effect);
        AdapterView<?> list = a.findViewById(R.id.hlv_effect);
        // Eighteen effects; item 0 leaves the picture as it was, as checked at the end.
        assertEquals(18, list.getCount());
        int original = field();
        tapItem(list, 1);
        int first = field();
        tapItem(list, 2);
        int second = field();
        assertNotEquals(original, first);
        assertNotEquals(original, second);
        assertNotEquals(first, second);
        // The chosen item is highlighted.
        assertNotEquals(shot(item(list, 2)).getPixel(1, 1), shot(item(list, 1)).getPixel(1, 1));
        tapItem(list, 0);
        assertEquals(original, field());
    }

    @Test
    public void frameTapLaysFrameOverPhoto() {
        click(R.id.iv_frame);
        AdapterView<?> list = a.findViewById(R.id.hlv_frame);
        assertEquals(14, list.getCount());
        int corner = shot(frame).getPixel(1, 1);
        tapItem(list, 0);
        assertNotNull(((ImageView) a.findViewById(R.id.iv_frm)).getDrawable());
        assertNotEquals(corner, shot(frame).getPixel(1, 1));
        // The frame changes the corner but leaves the middle of the photo uncovered.
        assertEquals(Color.RED, centre());
    }

    // True when the sticker shows its delete mark at its top-left corner (dx, dy off its first place).
    private static boolean inEdit(View s, int dx, int dy) {
        // The probe sits 32 px left and 26 px above the sticker view's centre, shifted by dx and
        // dy; red there means the delete mark is drawn.
        return shot(s).getPixel((s.getWidth() - 64) / 2 + dx, (s.getHeight() - 64) / 2 + dy + 6) == Color.RED;
    }

    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[0].id = 0;
        p[1].id = 1;
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].x = x0;
        c[0].y = y0;
        c[1].x = x1;
        c[1].y = y1;
        long t = SystemClock.uptimeMillis();
        // Pointer count 2 with ids 0 and 1, precision 1 on both axes, and no meta state, buttons
        // or flags.
        return MotionEvent.obtain(t, t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void stickersMoveTurnSelectAndDelete() {
        click(R.id.iv_sticker);
        AdapterView<?> list = a.findViewById(R.id.hlv_sticker);
        assertEquals(20, list.getCount());
        // Two stickers are added; the later one lies on top and is the one in edit mode.
        tapItem(list, 0);
        tapItem(list, 1);
        ViewGroup holder = a.findViewById(R.id.fl_sticker);
        assertEquals(2, holder.getChildCount());
        View first = holder.getChildAt(0);
        View second = holder.getChildAt(1);
        assertFalse(inEdit(first, 0, 0));
        assertTrue(inEdit(second, 0, 0));
        float cx = holder.getWidth() / 2f;
        float cy = holder.getHeight() / 2f;
        touch(holder, MotionEvent.ACTION_DOWN, cx, cy);
        // A one-finger drag from the centre moves only the sticker in edit mode, here the second,
        // 70 px right.
        touch(holder, MotionEvent.ACTION_MOVE, cx + 70, cy);
        touch(holder, MotionEvent.ACTION_UP, cx + 70, cy);
        assertTrue(inEdit(second, 70, 0));
        // With the second sticker moved aside, a tap at the centre hits only the first and moves
        // edit mode to it.
        tap(holder, cx, cy);
        assertTrue(inEdit(first, 0, 0));
        assertFalse(inEdit(second, 70, 0));
        // Two fingers spread to twice their distance and turn a quarter: the delete mark goes top-right.
        touch(holder, MotionEvent.ACTION_DOWN, cx - 10, cy);
        // The second finger goes down with pointer index 1 packed into the action's index bits, 20
        // px from the first.
        holder.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10, cy, cx + 10, cy));
        // The fingers go from 20 px apart horizontally to 40 px apart vertically. The mark's
        // corner, (−32, −32) from the centre, is doubled and turned a quarter, landing at (64,
        // −64): that is dx 96, dy −32 from the first probe.
        holder.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, cx, cy - 20, cx, cy + 20));
        assertTrue(inEdit(first, 96, -32));
        // A tap near the top of the frame, away from both stickers, takes the first out of edit
        // mode.
        tap(frame, frame.getWidth() / 2f, 10);
        assertFalse(inEdit(first, 96, -32));
        tap(holder, cx, cy);
        // The first tap puts the first sticker back in edit mode; the second hits its moved delete
        // mark at (+64, −64), removing it and leaving only the second sticker.
        tap(holder, cx + 64, cy - 64);
        assertEquals(1, holder.getChildCount());
        assertEquals(second, holder.getChildAt(0));
    }

    @Test
    public void textDialogAddsTextSticker() {
        click(R.id.iv_text);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView preview = d.findViewById(R.id.afltext);
        // Done with no text entered shows a toast and keeps the dialog open.
        d.findViewById(R.id.done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.edtext)).setText("Hi");
        assertEquals("Hi", preview.getText().toString());
        d.findViewById(R.id.ivchangefont).performClick();
        idle();
        RecyclerView list = d.findViewById(R.id.rvtext);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        // Dividing the text width by the text size makes the comparison depend on the typeface
        // alone.
        float width = preview.getPaint().measureText("Hi") / preview.getTextSize();
        list.getChildAt(1).performClick();
        assertNotEquals(width, preview.getPaint().measureText("Hi") / preview.getTextSize(), 0.01f);
        d.findViewById(R.id.ivchangecolor).performClick();
        idle();
        // After the colour button the same RecyclerView holds colour items, so children 2 and 3
        // are colours, not fonts.
        list.getChildAt(2).performClick();
        assertEquals(Color.parseColor("#e60012"), preview.getCurrentTextColor());
        list.getChildAt(3).performClick();
        assertEquals(Color.parseColor("#499157"), preview.getCurrentTextColor());
        d.findViewById(R.id.ivcircle).performClick();
        assertEquals(1.6f, preview.getShadowRadius(), 0);
        d.findViewById(R.id.ivcircle).performClick();
        assertEquals(0, preview.getShadowRadius(), 0);
        int[] aligns = {Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL};
        // Each press of the align button moves to the next gravity in this order.
        for (int align : aligns) {
            d.findViewById(R.id.ivalign).performClick();
            assertEquals(align, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        d.findViewById(R.id.done).performClick();
        idle();
        assertFalse(d.isShowing());
        ViewGroup main = (ViewGroup) frame;
        // The text is added as a sticker on top of everything else in the main frame.
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof StickerView);
        Bitmap shown = shot(frame);
        int green = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            // More than three pixels of the chosen green along the middle row show the text was
            // drawn there.
            if (shown.getPixel(x, shown.getHeight() / 2) == Color.parseColor("#499157")) green++;
        }
        assertTrue(green > 3);
    }

    @Test
    public void saveWritesEditedJpegAndOpensSaveActivity() throws Exception {
        click(R.id.iv_effect);
        tapItem(a.findViewById(R.id.hlv_effect), 1);
        click(R.id.iv_save);
        ShadowActivity.IntentForResult next = null;
        // The save finishes off the main thread, so this polls for up to about 5 s (250 × 20 ms),
        // idling the looper so work posted back to it runs.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            idle();
            next = shadowOf(a).getNextStartedActivityForResult();
        }
        assertEquals(SaveActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(112, next.requestCode);
        File[] files = new File(Environment.getExternalStorageDirectory(), StorageConfig.folderName).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpeg"));
        // The 200x150 picture is shown 1.6 times as large; black and white it is grey.
        Bitmap out = BitmapFactory.decodeFile(files[0].getPath());
        // 200 × 1.6 = 320 and 150 × 1.6 = 240.
        assertEquals(320, out.getWidth());
        assertEquals(240, out.getHeight());
        // The centre (160, 120) falls in the red square and (20, 120) in the blue field. 54 and
        // 143 match 0.2126·R + 0.7152·G + 0.0722·B for red and for BLUE.
        assertGrey(54, out.getPixel(160, 120));
        assertGrey(143, out.getPixel(20, 120));
        // The first broadcast sent is the media-scan request for the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndStays() throws Exception {
        // A file stands where the folder should be, so no picture can go under it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), StorageConfig.folderName).createNewFile());
        click(R.id.iv_save);
        // Polls as in the save test, stopping at the first toast.
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Image is not saved", ShadowToast.getTextOfLatestToast());
        // The failed save starts no activity and leaves the editor open.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertFalse(a.isFinishing());
    }

    private static void assertGrey(int grey, int colour) {
        // A tolerance of 4 per channel absorbs JPEG compression loss.
        assertEquals(grey, Color.red(colour), 4);
        assertEquals(grey, Color.green(colour), 4);
        assertEquals(grey, Color.blue(colour), 4);
    }

    @Test
    public void backClosesOpenPanelFirst() {
        click(R.id.iv_sticker);
        // Back first hides the open sticker panel without finishing; only the second Back finishes
        // the editor.
        click(R.id.iv_back);
        assertEquals(View.GONE, a.findViewById(R.id.ll_sticker).getVisibility());
        assertFalse(a.isFinishing());
        click(R.id.iv_back);
        assertTrue(a.isFinishing());
    }
}
