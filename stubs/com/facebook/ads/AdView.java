/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): it serves no ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An ad view that stays empty. */
public class AdView extends View {
    public AdView(Context context, String placementId) {
        super(context);
    }

    // Nothing is ever shown, so it takes no room.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
