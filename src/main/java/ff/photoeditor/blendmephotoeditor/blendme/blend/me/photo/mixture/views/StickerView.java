/*
 * Keeps one Matrix that maps bitmap pixels to view pixels; drawing, both hit tests and the corner
 * list all go through it. A gesture copies the matrix into startMatrix, and every move rebuilds
 * the matrix from that copy plus the total finger motion, so small changes do not pile up. A press
 * on the bitmap calls onEdit, but only when the sticker is not in edit mode, and then onTop. The
 * view never changes inEdit itself; only setInEdit does.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap laid over the photo, first centred in the view. One finger moves it, two fingers scale
 * and turn it. In edit mode it shows its bounds and a delete mark on its top-left corner. Touches
 * outside the bitmap are left to the views below.
 */
public class StickerView extends View {

    /**
     * Calls made from a press: onEdit and onTop for a press on the bitmap, and onDeleteClick for a
     * press on the delete mark in edit mode.
     */
    public interface StickerOperationListener {
        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);

        void onDeleteClick();
    }

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    /**
     * False until the bitmap has been centred once; it lets onSizeChanged place a bitmap set
     * before layout and keeps later size changes from moving the sticker back.
     */
    private boolean placed;
    private boolean inEdit;
    private StickerOperationListener operationListener;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint boundsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, e.g. 36 on a density of 3.
     */
    private final float deleteRadius;
    private float startX;
    private float startY;
    /**
     * Finger spread when the second finger went down; 0 means a one-finger drag.
     */
    private float startDistance;
    private float startAngle;
    /**
     * Midpoint of the two fingers at the start of the pinch; scaling and turning pivot on it.
     */
    private float midX;
    private float midY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        this.deleteRadius = 12.0f * density;
        this.boundsPaint.setColor(Color.WHITE);
        this.boundsPaint.setStrokeWidth(2.0f * density);
        this.deletePaint.setStrokeWidth(2.0f * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.placed = false;
        // Before layout the width is 0, so placing waits for onSizeChanged.
        if (getWidth() > 0) {
            place();
        }
        invalidate();
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    // Centres the bitmap, scaled down only if it is larger than the view.
    private void place() {
        // Never enlarges: a 2000x1000 bitmap in a 1000x1000 view gives min(1, 0.5, 1) = 0.5, and
        // the offsets (0, 250) centre the 1000x500 result.
        float scale = Math.min(1.0f, Math.min((float) getWidth() / this.bitmap.getWidth(), (float) getHeight() / this.bitmap.getHeight()));
        this.matrix.setScale(scale, scale);
        this.matrix.postTranslate((getWidth() - this.bitmap.getWidth() * scale) / 2.0f, (getHeight() - this.bitmap.getHeight() * scale) / 2.0f);
        this.placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.bitmap != null && !this.placed) {
            place();
        }
    }

    // The bitmap's corners on the view, clockwise from top-left: x0, y0, x1, y1, ...
    private float[] corners() {
        float[] points = {0, 0, this.bitmap.getWidth(), 0, this.bitmap.getWidth(), this.bitmap.getHeight(), 0, this.bitmap.getHeight()};
        this.matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap == null) {
            return;
        }
        canvas.drawBitmap(this.bitmap, this.matrix, this.bitmapPaint);
        if (this.inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Modulo 8 wraps the index, so the fourth edge runs from the bottom-left corner
                // back to the top-left.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], this.boundsPaint);
            }
            float mark = this.deleteRadius / 2.0f;
            this.deletePaint.setColor(Color.RED);
            // The mark sits on the mapped top-left corner, so it moves and turns with the sticker.
            canvas.drawCircle(c[0], c[1], this.deleteRadius, this.deletePaint);
            this.deletePaint.setColor(Color.WHITE);
            canvas.drawLine(c[0] - mark, c[1] - mark, c[0] + mark, c[1] + mark, this.deletePaint);
            canvas.drawLine(c[0] - mark, c[1] + mark, c[0] + mark, c[1] - mark, this.deletePaint);
        }
    }

    private boolean onDeleteMark(float x, float y) {
        float[] c = corners();
        return Math.hypot(x - c[0], y - c[1]) <= this.deleteRadius;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        this.matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Mapping the touch back into bitmap pixels lets a plain rectangle test work whatever the
        // scale and turn.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= this.bitmap.getWidth() && point[1] <= this.bitmap.getHeight();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Direction from the first pointer to the second, in degrees; the change since the start
        // gives the turn.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checked before the bitmap test because the mark's circle reaches past the
                // bitmap's corner.
                if (this.inEdit && onDeleteMark(event.getX(), event.getY())) {
                    if (this.operationListener != null) {
                        this.operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (!onBitmap(event.getX(), event.getY())) {
                    // Declining ACTION_DOWN means this view receives none of the rest of that
                    // gesture.
                    return false;
                }
                if (this.operationListener != null) {
                    if (!this.inEdit) {
                        this.operationListener.onEdit(this);
                    }
                    this.operationListener.onTop(this);
                }
                this.startMatrix.set(this.matrix);
                this.startX = event.getX();
                this.startY = event.getY();
                this.startDistance = 0;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger leaves the start values as
                // they were.
                if (event.getPointerCount() == 2) {
                    this.startMatrix.set(this.matrix);
                    this.startDistance = distance(event);
                    this.startAngle = angle(event);
                    this.midX = (event.getX(0) + event.getX(1)) / 2.0f;
                    this.midY = (event.getY(0) + event.getY(1)) / 2.0f;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                this.matrix.set(this.startMatrix);
                if (event.getPointerCount() >= 2 && this.startDistance > 0) {
                    // e.g. fingers 100 px apart at the start and 150 px apart now give a scale of
                    // 1.5 about the starting midpoint.
                    float scale = distance(event) / this.startDistance;
                    this.matrix.postScale(scale, scale, this.midX, this.midY);
                    this.matrix.postRotate(angle(event) - this.startAngle, this.midX, this.midY);
                } else {
                    // The translation is the total distance from the press point, applied to the
                    // copy, not added up event by event.
                    this.matrix.postTranslate(event.getX() - this.startX, event.getY() - this.startY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left behind goes on moving the sticker from where it is now.
                if (event.getPointerCount() == 2) {
                    // With two pointers the indices are 0 and 1, so 1 minus the lifted finger's
                    // index is the finger that stays.
                    int remaining = 1 - event.getActionIndex();
                    this.startMatrix.set(this.matrix);
                    this.startX = event.getX(remaining);
                    this.startY = event.getY(remaining);
                    this.startDistance = 0;
                }
                return true;
            default:
                return true;
        }
    }
}
