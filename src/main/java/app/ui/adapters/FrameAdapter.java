/*
 * Shows each frame item's image resource in a list or grid and marks the selected index with a
 * different background. Each getView call decodes the full bitmap from resources again, with no
 * caching across rows. setSelectedPosition only stores the index, so the caller must notify the
 * adapter for the view to redraw.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import data.FrameItem;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;

import java.util.ArrayList;

public class FrameAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    ArrayList<FrameItem> frames;
    /**
     * Starts at 0, so the first frame is highlighted until another index is set.
     */
    private int selectedPosition;

    public FrameAdapter(Context context, ArrayList<FrameItem> list) {
        this.context = context;
        this.frames = list;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getCount() {
        return this.frames.size();
    }

    public Object getItem(int position) {
        return this.frames.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        if (v == null) {
            // Inflated without a parent, so the layout parameters of the XML root are not applied.
            // A recycled view passed back in is reused instead.
            v = this.inflater.inflate(R.layout.frame_item, null);
        }
        ((ImageView) v.findViewById(R.id.img_theme)).setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), this.frames.get(position).getImageResId()));
        if (this.selectedPosition == position) {
            ((LinearLayout) v.findViewById(R.id.fram_layout)).setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_1));
        } else {
            ((LinearLayout) v.findViewById(R.id.fram_layout)).setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_2));
        }
        return v;
    }
}
