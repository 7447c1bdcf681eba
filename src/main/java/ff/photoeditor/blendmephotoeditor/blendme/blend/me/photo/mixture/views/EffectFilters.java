package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the effect list. Each one puts a ColorMatrix filter on the view's image,
 * replacing any filter it had; effect 0 is the image as it is.
 */
public class EffectFilters {

    private static void setMatrix(ImageView v, ColorMatrix matrix) {
        v.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static void setMatrix(ImageView v, float[] array) {
        setMatrix(v, new ColorMatrix(array));
    }

    private static void setSaturation(ImageView v, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        setMatrix(v, matrix);
    }

    private static void setScale(ImageView v, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(red, green, blue, 1.0f);
        setMatrix(v, matrix);
    }

    // The original colours.
    public static void applyEffect0(ImageView v) {
        v.setColorFilter(null);
    }

    // Black and white.
    public static void applyEffect1(ImageView v) {
        setSaturation(v, 0.0f);
    }

    // Sepia.
    public static void applyEffect2(ImageView v) {
        setMatrix(v, new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
    }

    // Negative.
    public static void applyEffect3(ImageView v) {
        setMatrix(v, new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
    }

    // Vivid: twice the saturation.
    public static void applyEffect4(ImageView v) {
        setSaturation(v, 2.0f);
    }

    // Pale: half the saturation.
    public static void applyEffect5(ImageView v) {
        setSaturation(v, 0.5f);
    }

    // Warm.
    public static void applyEffect6(ImageView v) {
        setScale(v, 1.2f, 1.0f, 0.8f);
    }

    // Cool.
    public static void applyEffect7(ImageView v) {
        setScale(v, 0.8f, 1.0f, 1.2f);
    }

    // Red channel only.
    public static void applyEffect8(ImageView v) {
        setScale(v, 1.0f, 0.0f, 0.0f);
    }

    // Green channel only.
    public static void applyEffect9(ImageView v) {
        setScale(v, 0.0f, 1.0f, 0.0f);
    }

    // Blue channel only.
    public static void applyEffect10(ImageView v) {
        setScale(v, 0.0f, 0.0f, 1.0f);
    }

    // Lighter.
    public static void applyEffect11(ImageView v) {
        setMatrix(v, new float[]{1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0});
    }

    // Darker.
    public static void applyEffect12(ImageView v) {
        setMatrix(v, new float[]{1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0});
    }

    // Strong contrast around mid-grey.
    public static void applyEffect13(ImageView v) {
        setMatrix(v, new float[]{1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0});
    }

    // Faded: weak contrast around mid-grey.
    public static void applyEffect14(ImageView v) {
        setMatrix(v, new float[]{0.6f, 0, 0, 0, 51, 0, 0.6f, 0, 0, 51, 0, 0, 0.6f, 0, 51, 0, 0, 0, 1, 0});
    }

    // Red and blue swapped.
    public static void applyEffect15(ImageView v) {
        setMatrix(v, new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    // Black and white with strong contrast.
    public static void applyEffect16(ImageView v) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0f);
        matrix.postConcat(new ColorMatrix(new float[]{2, 0, 0, 0, -128, 0, 2, 0, 0, -128, 0, 0, 2, 0, -128, 0, 0, 0, 1, 0}));
        setMatrix(v, matrix);
    }

    // Colours turned round: red takes green's value, green takes blue's, blue takes red's.
    public static void applyEffect17(ImageView v) {
        setMatrix(v, new float[]{0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    // Colours turned the other way: red takes blue's value, green takes red's, blue takes green's.
    public static void applyEffect18(ImageView v) {
        setMatrix(v, new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
    }
}
