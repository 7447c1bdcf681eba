/*
 * Builds a list of absolute file paths from the creations folder when the screen is created and
 * passes it to CreationAdapter, which reports open, share and delete actions back to this activity
 * by row position. Each action indexes this activity's own paths list, so those positions must
 * line up with it. Delete removes the path from the list, deletes the file, then asks the adapter
 * to redraw.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.CreationAdapter;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.StorageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the pictures saved in the creations folder; each can be opened, shared or deleted.
 */
public class MyCreationActivity extends AppCompatActivity implements CreationAdapter.OnCreationActionListener {
    /**
     * Absolute paths in path order; the three callbacks look entries up by the position the
     * adapter reports.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private CreationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Only regular files are kept; listFiles returns null when the folder is missing or cannot
        // be read, and then the list stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), StorageConfig.folderName).listFiles(File::isFile);
        if (files != null) {
            // File compares by its path, so the entries come out in path order.
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        RecyclerView list = findViewById(R.id.rv_creation);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CreationAdapter(this, this, paths);
        list.setAdapter(adapter);
    }

    public void onOpen(int position) {
        ImageView picture = new ImageView(this);
        picture.setImageURI(Uri.fromFile(new File(paths.get(position))));
        Dialog dialog = new Dialog(this);
        dialog.setContentView(picture);
        dialog.show();
    }

    public void onDelete(int position) {
        // Removing first shifts later paths down by one, e.g. deleting position 1 of [a, b, c]
        // leaves [a, c], and then the adapter redraws.
        new File(paths.remove(position)).delete();
        adapter.notifyDataSetChanged();
    }

    public void onShare(int position) {
        // The authority is the package name plus .provider and must match a FileProvider declared
        // for the app; the read grant lets the chosen app open the URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(paths.get(position)));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }
}
