/*
 * Collects touch points into a static list until the finger lifts, and marks the trace closed if
 * the points enclose an area. Once the trace is closed, taps only choose which side of it is kept,
 * which other code reads through isInsideSelected. Each redraw rebuilds the path from the points,
 * tints the kept side and strokes the outline. The constructor resets the shared static state, so
 * a new view discards any earlier trace.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture at (0, 0) and records a free-hand trace over it. Lifting the finger closes
 * the trace; after that a tap inside it keeps the inside, a tap outside keeps the outside.
 */
public class CropPathView extends View {
    /**
     * Public and static so code outside the view can read the trace; view coordinates equal bitmap
     * pixels because the bitmap is drawn at the origin.
     */
    public static List<Point> points = new ArrayList<>();
    private static boolean inside = true;
    private static boolean closed = false;
    private Bitmap bitmap;
    private Paint linePaint = new Paint();
    private Paint keepPaint = new Paint();

    public CropPathView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points = new ArrayList<>();
        inside = true;
        closed = false;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.YELLOW);
        linePaint.setAntiAlias(true);
        // Yellow at about a quarter alpha (0x40 of 0xFF) tints the kept part without hiding it.
        keepPaint.setColor(0x40FFD600);
    }

    public static boolean isInsideSelected() {
        return inside;
    }

    private Path tracePath() {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0)
                path.moveTo(points.get(i).x, points.get(i).y);
            else
                path.lineTo(points.get(i).x, points.get(i).y);
        }
        // Closing adds the segment from the last point back to the first.
        if (closed)
            path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = tracePath();
        if (closed) {
            // Tints the part that will be kept.
            canvas.save();
            if (inside)
                canvas.clipPath(path);
            else
                canvas.clipOutPath(path);
            // Covers only the bitmap's area, so with the outside selected the tint stops at the
            // bitmap's edge.
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), keepPaint);
            canvas.restore();
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (closed) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Region region = new Region();
                // The clip region is the whole view, so a tap outside the view never counts as
                // inside.
                region.setPath(tracePath(), new Region(0, 0, getWidth(), getHeight()));
                inside = region.contains(x, y);
                invalidate();
            }
            // Once the trace is closed, no more points are recorded.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                points.add(new Point(x, y));
                // A tap is not a trace: fewer than three points enclose nothing, nor does a
                // straight swipe, whose filled path is empty.
                if (points.size() < 3 || !new Region().setPath(tracePath(), new Region(0, 0, getWidth(), getHeight())))
                    points.clear();
                else
                    closed = true;
                break;
        }
        invalidate();
        return true;
    }
}
