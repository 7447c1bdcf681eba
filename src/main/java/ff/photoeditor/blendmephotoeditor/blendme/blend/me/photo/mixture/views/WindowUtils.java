package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;
import android.app.Activity;
public class WindowUtils {
    public static void setupWindow(Activity a) {}
    public static void adjustWindow(Activity a, float f) {}
}
