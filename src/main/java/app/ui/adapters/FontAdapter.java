/*
 * Lists font asset paths in a RecyclerView, drawing each row's label in its own typeface and
 * reporting taps with the tapped font's path. The path is stored as the row tag during binding.
 * The shared click handler, set on each row view when that view is created, reads the tag back.
 * Taps made while no listener is set are ignored.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> implements View.OnClickListener {

    public interface OnFontClickListener {
        void onFontClick(View v, String fontPath);
    }

    private String[] fonts;
    private OnFontClickListener listener = null;
    private Context context;

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public FontViewHolder(View view) {
            super(view);

            this.label = view.findViewById(R.id.text);
        }
    }

    public FontAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public void onClick(View v) {
        if (listener != null)
            listener.onFontClick(v, (String) v.getTag());
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // Typeface.createFromAsset loads the font from assets on every bind and throws when the
        // path does not name a font asset it can read.
        holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        holder.itemView.setTag(fonts[position]);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);
        FontViewHolder fvh = new FontViewHolder(view);
        view.setOnClickListener(this);

        return fvh;
    }

    public void setListener(OnFontClickListener listener) {
        this.listener = listener;
    }

}
