package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The picture being erased, centred in a view that fills its parent, so the finger can work
 * beyond the picture's edges. When editable, a touch works at offset pixels above the finger:
 * mode 1 erases a circle of radius along the stroke, 2 clears the connected area within threshold
 * of the touched colour, 4 paints the original back. Mode 5 shows the original faintly.
 */
public class EraseView extends ImageView {
    // The picture last given to an EraseView, as it came in: restore paints it back, mode 5 shows it
    private static Bitmap original;
    private Bitmap bitmap;
    private final ArrayList<Bitmap> undoList = new ArrayList<>();
    private final ArrayList<Bitmap> redoList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean editable;
    private boolean touching;
    private int mode;
    private int offset;
    private int radius;
    private int threshold;
    private float lastX;
    private float lastY;

    public EraseView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        super.setImageBitmap(bitmap);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setMODE(int mode) {
        this.mode = mode;
        if (mode == 5) {
            super.setImageBitmap(original);
            setImageAlpha(80);
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    public void undo() {
        swap(undoList, redoList);
    }

    public void redo() {
        swap(redoList, undoList);
    }

    // Brings back the last picture kept in from, keeping the current one in to
    private void swap(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        to.add(bitmap);
        bitmap = from.remove(from.size() - 1);
        super.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return false;
        }
        // From the view's coordinates to the picture's
        float[] point = {event.getX(), event.getY() - offset};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            undoList.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            redoList.clear();
            paint.setStrokeWidth(radius * 2);
            paint.setShader(mode == 4 ? new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
            paint.setXfermode(new PorterDuffXfermode(mode == 4 ? PorterDuff.Mode.SRC : PorterDuff.Mode.CLEAR));
            lastX = x;
            lastY = y;
        }
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && mode != 2) {
            new Canvas(bitmap).drawLine(lastX, lastY, x, y, paint);
        }
        if (action == MotionEvent.ACTION_UP && mode == 2) {
            fill((int) x, (int) y);
        }
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    // Clears the connected area whose colours lie within threshold of the colour at (x, y)
    private void fill(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int color = pixels[y * w + x];
        if (Color.alpha(color) == 0) {
            return;
        }
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        pixels[y * w + x] = 0;
        queue.add(y * w + x);
        while (!queue.isEmpty()) {
            int i = queue.poll();
            int[] next = {i % w > 0 ? i - 1 : -1, i % w < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int n : next) {
                if (n >= 0 && n < pixels.length && Color.alpha(pixels[n]) != 0 && near(pixels[n], color)) {
                    pixels[n] = 0;
                    queue.add(n);
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) <= threshold
                && Math.abs(Color.green(a) - Color.green(b)) <= threshold
                && Math.abs(Color.blue(a) - Color.blue(b)) <= threshold;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle shows where the touch works, clear of the finger
        if (touching) {
            canvas.concat(getImageMatrix());
            canvas.drawCircle(lastX, lastY, radius, circlePaint);
        }
    }
}
