package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;

import android.graphics.drawable.ColorDrawable;

/**
 * The swatch behind a colour in the text dialog's palette.
 */
public class ColorBackground extends ColorDrawable {
    public ColorBackground(int color) {
        super(color);
    }
}
