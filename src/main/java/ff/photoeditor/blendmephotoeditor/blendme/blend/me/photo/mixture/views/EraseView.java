package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
public class EraseView extends ImageView {
    public EraseView(Context c) { super(c); }
    public void setEditable(boolean b) {}
    public void setMODE(int m) {}
    public void setOffset(int o) {}
    public int getOffset() { return 0; }
    public void setRadius(int r) {}
    public void setThreshold(int t) {}
    public Bitmap getFinalBitmap() { return null; }
    public void undo() {}
    public void redo() {}
}
