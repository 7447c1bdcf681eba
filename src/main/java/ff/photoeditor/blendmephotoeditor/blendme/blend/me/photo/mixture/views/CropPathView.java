package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
public class CropPathView extends View {
    public static List<Point> points = new ArrayList<>();
    public CropPathView(Context c, Bitmap b) { super(c); points = new ArrayList<>(); }
    public static boolean isInsideSelected() { return true; }
}
