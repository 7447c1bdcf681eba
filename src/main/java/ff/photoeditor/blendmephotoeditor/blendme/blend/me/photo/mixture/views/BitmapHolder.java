package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;

import android.graphics.Bitmap;

/**
 * Hands the picture being worked on from one screen to the next.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
    // EraseActivity writes its result into the cache dir under this name.
    public static String fileName = "erased.png";
}
