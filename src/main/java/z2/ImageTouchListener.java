package z2;
import android.view.MotionEvent;
import android.view.View;
public class ImageTouchListener implements View.OnTouchListener {
    public boolean onTouch(View v, MotionEvent e) { return false; }
}
