package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;

/**
 * Sets up a screen's window: the status bar in the app's colour, the content inset from the
 * window's edges.
 */
public class WindowUtils {
    public static void setupWindow(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    // The inset is in dp.
    public static void adjustWindow(Activity activity, float inset) {
        int px = (int) (inset * activity.getResources().getDisplayMetrics().density);
        View content = activity.findViewById(android.R.id.content);
        content.setPadding(px, px, px, px);
    }
}
