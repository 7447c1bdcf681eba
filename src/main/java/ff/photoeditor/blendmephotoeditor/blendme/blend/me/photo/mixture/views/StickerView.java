package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
public class StickerView extends View {
    public interface StickerOperationListener { void onEdit(StickerView s); void onTop(StickerView s); void onDeleteClick(); }
    public StickerView(Context c) { super(c); }
    public void setBitmap(Bitmap b) {}
    public void setImageResource(int id) {}
    public void setInEdit(boolean e) {}
    public void setOperationListener(StickerOperationListener l) {}
}
