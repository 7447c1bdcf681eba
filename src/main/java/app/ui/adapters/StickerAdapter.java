/*
 * Shows one sticker image for each drawable resource id in the given list, for a grid or list
 * view. Row views are recycled through a holder kept in the view tag. The image lookup therefore
 * happens once per inflated view, and each bind only swaps the image resource.
 */
package app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    private Activity activity;
    ArrayList<Integer> stickers = new ArrayList<Integer>();

    public StickerAdapter(Activity context, ArrayList<Integer> list_stickers) {
        this.activity = context;
        this.stickers = list_stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the index itself rather than the resource id stored at that index.
        return location;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate( R.layout.item_sticker, parent, false);

            holder = new StickerViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_sticker);

            convertView.setTag(holder);
        } else {
            holder = (StickerViewHolder) convertView.getTag();
        }

        holder.image.setImageResource(stickers.get(position));

        // Asks for a garbage collection after each row, and the runtime may ignore the request.
        System.gc();
        return convertView;
    }

    static class StickerViewHolder {
        ImageView image;
    }
}
