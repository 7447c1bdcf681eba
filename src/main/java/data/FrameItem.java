package data;

/**
 * One entry of a background or frame list: its thumbnail and the drawable it applies.
 */
public class FrameItem {
    private int imageResId;
    private int frameResId;

    public FrameItem(int imageResId, int frameResId) {
        this.imageResId = imageResId;
        this.frameResId = frameResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getFrameResId() {
        return frameResId;
    }
}
