/*
 * Lists saved image files by path and shows each file's thumbnail, name and readable size. Taps on
 * the thumbnail, share and delete icons go to a listener as open, share and delete events that
 * carry the row position. The listener is given at construction and is called without a null
 * check, so it must not be null. The paths list is held by reference, so code that edits it must
 * also notify the adapter.
 */
package app.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {

    ArrayList<String> selections = new ArrayList();
    Context context;
    ArrayList<String> paths;
    OnCreationActionListener listener;

    /**
     * Unit thresholds, in bytes, used by formatSize.
     */
    private static long MIB_BYTES = 1024 * 1024;

    private static long KIB_BYTES = 1024;

    /**
     * Keeps at most two decimals and drops trailing zeros, so a size prints as 1.5 rather than
     * 1.50.
     */
    private static DecimalFormat SIZE_FORMAT = new DecimalFormat("#.##");

    public interface OnCreationActionListener {
        void onOpen(int position);

        void onDelete(int position);

        void onShare(int position);
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView sizeText;
        ImageView shareButton;
        ImageView deleteButton;
        ImageView thumbnail;

        public CreationViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_creationimage);
            this.shareButton = (ImageView) view.findViewById(R.id.imgShare);
            this.deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
            this.sizeText = (TextView) view.findViewById(R.id.img_size);
            this.nameText = (TextView) view.findViewById(R.id.txtTitle);
        }
    }


    public CreationAdapter(Context context, OnCreationActionListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Picks the largest unit that the size strictly exceeds: 2621440 bytes gives 2.5 MiB and 1536
     * gives 1.5 KiB, while exactly 1024 stays 1024 B because the comparisons are strict. Throws
     * IllegalArgumentException when the path is not an existing regular file, and that also makes
     * onBindViewHolder throw.
     */
    public String formatSize(File file) {
        if (file.isFile()) {
            double size = file.length();
            StringBuilder sb = new StringBuilder();
            if (size > MIB_BYTES) {
                sb.append(SIZE_FORMAT.format(size / MIB_BYTES));
                sb.append(" MiB");
            } else {
                if (size > KIB_BYTES) {
                    sb.append(SIZE_FORMAT.format(size / KIB_BYTES));
                    sb.append(" KiB");
                } else {
                    sb.append(SIZE_FORMAT.format(size));
                    sb.append(" B");
                }
            }
            return sb.toString();
        }
        throw new IllegalArgumentException("Expected a file");
    }

    public void onBindViewHolder(CreationViewHolder holder, int position) {
        holder.thumbnail.setImageURI(Uri.parse(paths.get(position)));

        // Each handler captures the position from bind time, so it reports that index until the
        // row is bound again, even if the rows have shifted.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpen(position);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });

        // The name shows only the last path segment, and the size is read from the file again on
        // each bind.
        holder.nameText.setText("Name  :  " + new File(paths.get(position)).getName());
        holder.sizeText.setText("Size  :  " + formatSize(new File(paths.get(position))));
    }

    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false);

        return new CreationViewHolder(view);
    }
}
