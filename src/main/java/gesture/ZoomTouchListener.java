package gesture;
import android.view.MotionEvent;
import android.view.View;
public class ZoomTouchListener implements View.OnTouchListener {
    public boolean onTouch(View v, MotionEvent e) { return false; }
}
