/*
 * Shows the finished picture from ImageEditActivity.croppedBitmap with share buttons and a home
 * button. Each share click builds an ACTION_SEND intent that carries a text line and the picture's
 * media-store URI. Three buttons aim that intent at fixed app packages, and the fourth opens the
 * system chooser. Home and back both start SplashActivity again with CLEAR_TOP and NEW_TASK
 * instead of just closing this screen.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.BaseActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.SplashActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.WindowUtils;

import java.io.ByteArrayOutputStream;

public class SaveActivity extends BaseActivity implements View.OnClickListener {

    private String title;

    private FrameLayout nativeAdContainer;

    // The picture goes into the media store once, on the first share, and every share sends it.
    private Uri savedUri;

    /**
     * title is still null when onCreate calls this, so it takes the savephoto string.
     */
    private void initTitle(Intent intent) {
        title = !TextUtils.isEmpty(title) ? title : getResources().getString(R.string.savephoto);
    }

    /**
     * Returns null instead of throwing when the insert fails; onClick turns that into a toast and
     * sends nothing.
     */
    public Uri bitmapToUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Each call inserts a new image into the media store under the name "Title" and returns
        // its URI, or null when the media store does not take it.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Does not call the superclass, so back never just closes this screen. CLEAR_TOP removes the
     * activities above an existing splash instance.
     */
    public void onBackPressed() {
        Intent recreate = new Intent(this, SplashActivity.class);
        recreate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        recreate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(recreate);
    }


    /**
     * The preview shows the static bitmap directly, so ImageEditActivity.croppedBitmap must be set
     * before this screen starts.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        initTitle(getIntent());


        nativeAdContainer = (FrameLayout) findViewById(R.id.native_ad_container);
        loadNativeAd(this, nativeAdContainer);

        WindowUtils.setupWindow(this);
        WindowUtils.adjustWindow(this, 10.0f);
        ((ImageView) findViewById(R.id.ivsharephoto)).setImageBitmap(ImageEditActivity.croppedBitmap);
        findViewById(R.id.ivHome).setOnClickListener(this);
        ImageView ivShare1 = (ImageView) findViewById(R.id.ivshare1);
        ivShare1.setOnClickListener(this);
        ImageView ivShare2 = (ImageView) findViewById(R.id.ivshare2);
        ivShare2.setOnClickListener(this);
        ImageView ivShare3 = (ImageView) findViewById(R.id.ivshare3);
        ivShare3.setOnClickListener(this);
        ImageView ivShare4 = (ImageView) findViewById(R.id.ivsharemore);
        ivShare4.setOnClickListener(this);
    }

    /**
     * The action bar home item acts like back; the event still goes on to the superclass, whose
     * result is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the share intent on every click, home included, though the home branch never sends
     * it.
     */
    public void onClick(View v) {
        String noinstalledapp;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        // Home needs no picture; a share that has none yet puts it into the media store first.
        if (savedUri == null && v.getId() != R.id.ivHome) {
            savedUri = bitmapToUri(ImageEditActivity.croppedBitmap);
            if (savedUri == null) {
                Toast.makeText(this, "Image is not saved", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // For home, savedUri may still be null at this point; that branch does not use the intent.
        intent.putExtra(Intent.EXTRA_STREAM, savedUri);
        switch (v.getId()) {
            case R.id.ivHome:
                Intent recreate = new Intent(this, SplashActivity.class);
                recreate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                recreate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(recreate);
                return;
            // setPackage limits the intent to one app. If that app is missing, startActivity
            // throws ActivityNotFoundException and the catch shows the not-installed message; the
            // next two cases work the same way.
            case R.id.ivshare1:
                noinstalledapp = "Facebook doesn't installed";
                try {
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, noinstalledapp, Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivshare2:
                noinstalledapp = "WhatsApp doesn't installed";
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, noinstalledapp, Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivshare3:
                noinstalledapp = "Instagram doesn't installed";
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, noinstalledapp, Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivsharemore:
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            default:
                return;
        }
    }


}
