package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * One horizontally scrolling row of its adapter's items, reporting taps to its
 * OnItemClickListener. The platform's Gallery does that work.
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
