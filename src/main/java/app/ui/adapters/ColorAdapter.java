/*
 * Shows each color string as a swatch in a RecyclerView and reports taps with the tapped color.
 * onBindViewHolder stores the color string as the row view's tag. The one adapter-wide click
 * handler, attached to every row in onCreateViewHolder, reads that tag back and forwards it to the
 * listener given through setListener. Taps made before a listener is set are dropped.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.ColorBackground;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> implements View.OnClickListener {

    public interface OnColorClickListener {
        void onColorClick(View v, String colorCode);
    }

    private String[] colors;
    private OnColorClickListener listener = null;

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView swatch;

        public ColorViewHolder(View view) {
            super(view);

            swatch = view.findViewById(R.id.image);
        }
    }


    /**
     * Only the array is stored, and it is read on every bind, so later edits to it show up on the
     * next rebind.
     */
    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    public void onClick(View v) {
        if (listener != null) {
            listener.onColorClick(v, (String) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. Below API
        // 16 the older setBackgroundDrawable call sets the same background.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            holder.swatch.setBackgroundDrawable(new ColorBackground(Color.parseColor(colors[position])));
        } else {
            holder.swatch.setBackground(new ColorBackground(Color.parseColor(colors[position])));
        }
        holder.itemView.setTag(colors[position]);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);

        ColorViewHolder cvh = new ColorViewHolder(view);
        view.setOnClickListener(this);

        return cvh;
    }

    public void setListener(OnColorClickListener listener) {
        this.listener = listener;
    }

}
