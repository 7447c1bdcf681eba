/*
 * Feeds a list or grid with effect thumbnails, one row for each entry in the given list, and
 * highlights the row whose index matches selectedPosition. Each row starts from the same
 * placeholder image and then has the effect for its index applied through EffectFilters. Rows 0 to
 * 18 get a preview, and any later rows keep the plain thumbnail. The list's values are never read,
 * only its size. setSelectedPosition does not redraw, so the caller must notify the adapter for
 * the highlight to move.
 */
package app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.EffectFilters;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {
    private Activity activity;
    ArrayList<Integer> effects = new ArrayList<Integer>();
    /**
     * Defaults to 0, so the first row is highlighted until another index is set.
     */
    int selectedPosition;

    public EffectAdapter(Activity context, ArrayList<Integer> list_effects) {
        this.activity = context;
        this.effects = list_effects;
    }

    /**
     * Returns its argument unchanged, so the call can be used inline.
     */
    public int setSelectedPosition(int position) {
        this.selectedPosition = position;
        return position;
    }

    static class EffectViewHolder {
        ImageView thumbnail;
        LinearLayout layout;
    }


    @Override
    public int getCount() {
        return effects.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the index itself, boxed, rather than an element of the list.
        return location;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EffectViewHolder holder;

        // Inflates only when no recycled view is offered and caches the child lookups in a holder
        // stored as the view's tag. A reused view gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_effect1, parent, false);

            holder = new EffectViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.effect_thumb);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_effect);

            convertView.setTag(holder);
        } else {
            holder = (EffectViewHolder) convertView.getTag();
        }

        // Every bind restarts from the placeholder image, since a recycled view may still show
        // another row's thumbnail.
        holder.thumbnail.setImageResource(R.mipmap.effect_thumb);

        if (selectedPosition == position)
            holder.layout.setBackgroundResource(R.drawable.bg_1);
        else
            holder.layout.setBackgroundResource(R.drawable.bg_2);

        // Preview the effect that belongs to this position on the thumbnail
        if (position == 0) {
            EffectFilters.applyEffect0(holder.thumbnail);
        } else if (position == 1) {
            EffectFilters.applyEffect1(holder.thumbnail);
        } else if (position == 2) {
            EffectFilters.applyEffect2(holder.thumbnail);
        } else if (position == 3) {
            EffectFilters.applyEffect3(holder.thumbnail);
        } else if (position == 4) {
            EffectFilters.applyEffect4(holder.thumbnail);
        } else if (position == 5) {
            EffectFilters.applyEffect5(holder.thumbnail);
        } else if (position == 6) {
            EffectFilters.applyEffect6(holder.thumbnail);
        } else if (position == 7) {
            EffectFilters.applyEffect7(holder.thumbnail);
        } else if (position == 8) {
            EffectFilters.applyEffect8(holder.thumbnail);
        } else if (position == 9) {
            EffectFilters.applyEffect9(holder.thumbnail);
        } else if (position == 10) {
            EffectFilters.applyEffect10(holder.thumbnail);
        } else if (position == 11) {
            EffectFilters.applyEffect11(holder.thumbnail);
        } else if (position == 12) {
            EffectFilters.applyEffect12(holder.thumbnail);
        } else if (position == 13) {
            EffectFilters.applyEffect13(holder.thumbnail);
        } else if (position == 14) {
            EffectFilters.applyEffect14(holder.thumbnail);
        } else if (position == 15) {
            EffectFilters.applyEffect15(holder.thumbnail);
        } else if (position == 16) {
            EffectFilters.applyEffect16(holder.thumbnail);
        } else if (position == 17) {
            EffectFilters.applyEffect17(holder.thumbnail);
        } else if (position == 18) {
            EffectFilters.applyEffect18(holder.thumbnail);
        }
        // Requests a garbage collection on every row bound, and the runtime may ignore the
        // request.
        System.gc();
        return convertView;
    }
}
