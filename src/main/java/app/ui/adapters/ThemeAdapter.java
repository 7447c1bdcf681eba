/*
 * Displays each frame item's image resource as a theme tile and keeps no selection state. Every
 * getView call decodes the bitmap from resources again, including for recycled views, and getItem
 * returns the FrameItem itself.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import data.FrameItem;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    ArrayList<FrameItem> frames;

    public ThemeAdapter(Context context, ArrayList<FrameItem> list) {
        this.context = context;
        this.frames = list;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Inflated with a null parent, so layout parameters on the XML root are dropped. A
            // view the caller passes back is reused without inflating again.
            v = this.inflater.inflate(R.layout.theme_item, null);
        }
        ((ImageView) v.findViewById(R.id.img_theme)).setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), this.frames.get(position).getImageResId()));
        return v;
    }
}
