package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;

import android.graphics.Bitmap;

public class BitmapUtils {
    /**
     * Scales the bitmap to the largest size that fits width x height, keeping its aspect ratio.
     */
    public static Bitmap fitToSize(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
