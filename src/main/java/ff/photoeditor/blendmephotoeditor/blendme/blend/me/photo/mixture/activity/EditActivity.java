/*
 * Builds a layered photo composition on top of a chosen background, then hands a flattened
 * snapshot to the next editing screen. The bottom toolbar switches between a strip of background
 * presets, a gallery pick that goes through a cropping screen to add a new layer, and sliders that
 * change the opacity and edge fade of the newest layer. Layers are tracked by two parallel lists
 * of view ids and source bitmaps, plus the static nextViewId that marks the active layer. Images
 * pass between screens through the static BitmapHolder.bitmap. When the user taps done, an
 * interstitial ad may be shown before the result screen opens, and this activity finishes once
 * that screen returns.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.adapters.FrameAdapter;

import data.FrameItem;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.HorizontalListView;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;

import java.io.IOException;
import java.util.ArrayList;

import gesture.ImageTouchListener;

public class EditActivity extends Activity implements View.OnClickListener {
    /**
     * Set to true right after the crop screen is started and cleared when its result arrives, so
     * it is true only while a crop is pending.
     */
    static public boolean cropped;

    // Views for main toolbar
    private ImageView backButton;
    private ImageView doneButton;

    // Views for bottom toolbar
    private LinearLayout backgroundTab, galleryTab, adjustTab;
    private ImageView backgroundIcon, galleryIcon, adjustIcon;
    private TextView backgroundLabel, galleryLabel, adjustLabel;

    // Frame layout center
    private FrameLayout mainFrame;
    private ImageView backgroundImage;
    private HorizontalListView frameList;
    private FrameAdapter frameAdapter;
    private ArrayList<FrameItem> backgroundItems;

    // logic references
    private Bitmap currentBitmap;
    /**
     * Last radius picked on the blur slider, with a slider value of 0 stored as 1.
     */
    private int blurRadius;

    // adjust panel
    private LinearLayout seekBarPanel;
    private SeekBar opacitySeekBar, blurSeekBar;

    /**
     * Id of the active layer, which is the one the sliders and the delete button act on. New
     * layers take the next id by pre-increment, and deleting a layer moves it back to the last
     * remaining id.
     */
    public static int nextViewId;
    /**
     * Parallel to bitmaps: index a holds the view id of the layer whose unblurred source image is
     * bitmaps.get(a), so both lists must always be changed together.
     */
    private ArrayList<Integer> viewIds = new ArrayList<>();
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private RelativeLayout imageContainer;
    /**
     * Always points at the most recently created layer view.
     */
    private ImageView layerView;
    /**
     * Created in onCreate before any click can reach it, and shown while an interstitial loads.
     */
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private ImageView deleteButton;

    /**
     * Looks up and wires every toolbar, panel and slider, fills the background strip, and adds the
     * first layer from BitmapHolder.bitmap. It must run after setContentView, because each
     * findViewById call depends on the inflated layout.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        doneButton = (ImageView) findViewById(R.id.iv_done);
        doneButton.setOnClickListener(this);

        mainFrame = (FrameLayout) findViewById(R.id.frm_main);

        backgroundImage = (ImageView) findViewById(R.id.iv_backgroundimg);

        backgroundTab = (LinearLayout) findViewById(R.id.ll_background);
        backgroundTab.setOnClickListener(this);

        galleryTab = (LinearLayout) findViewById(R.id.ll_gallery);
        galleryTab.setOnClickListener(this);

        adjustTab = (LinearLayout) findViewById(R.id.ll_adjust);
        adjustTab.setOnClickListener(this);

        backgroundIcon = (ImageView) findViewById(R.id.iv1);
        galleryIcon = (ImageView) findViewById(R.id.iv2);
        adjustIcon = (ImageView) findViewById(R.id.iv3);

        backgroundLabel = (TextView) findViewById(R.id.txt1);
        galleryLabel = (TextView) findViewById(R.id.txt2);
        adjustLabel = (TextView) findViewById(R.id.txt3);

        // The first tab is highlighted at start to match the background strip, which starts out
        // visible.
        backgroundIcon.setColorFilter(getResources().getColor(R.color.yellow));
        backgroundLabel.setTextColor(getResources().getColor(R.color.yellow));

        frameList = (HorizontalListView) findViewById(R.id.hlv_frame);
        frameList.setVisibility(View.VISIBLE);
        initBackgroundItems();
        frameAdapter = new FrameAdapter(this, backgroundItems);
        frameList.setAdapter(frameAdapter);
        frameList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        frameAdapter.setSelectedPosition(position);
                        frameAdapter.notifyDataSetChanged();

                        // Position 0 is the gallery entry added first by initBackgroundItems, and
                        // every later position is a preset drawable.
                        if (position == 0) {
                            // Pick from gallery
                            openGallery();
                        } else {
                            // Use the preset image as background
                            backgroundImage.setImageDrawable(getResources()
                                    .getDrawable(backgroundItems.get(position).getImageResId()));
                        }
                    }
                });

        imageContainer = (RelativeLayout) findViewById(R.id.rel_img);
        // The first layer reuses the current nextViewId without incrementing it, so the incoming
        // image becomes the active layer.
        layerView = new ImageView(this);
        layerView.setId(nextViewId);
        viewIds.add(nextViewId);
        bitmaps.add(BitmapHolder.bitmap);
        imageContainer.addView(layerView);
        layerView.setImageBitmap(BitmapHolder.bitmap);
        // Each layer gets its own touch listener, so every layer can be moved on its own.
        layerView.setOnTouchListener(new ImageTouchListener());

        seekBarPanel = (LinearLayout) findViewById(R.id.ll_seekbar);

        opacitySeekBar = (SeekBar) findViewById(R.id.seek_opacity);
        opacitySeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Maps slider progress to alpha with a floor of 0.3, so a layer never
                        // fully disappears. For example, progress 0 gives 0.3, 20 gives 0.5 and 70
                        // gives 1.0.
                        float opacity = (progress + 30) / 100f;

                        // adjust layer alpha
                        for (int a = 0; a < viewIds.size(); a++) {
                            View currentView = imageContainer
                                    .findViewById(viewIds.get(a));

                            // Only the layer whose id equals nextViewId changes. The loop walks
                            // all ids just to find it.
                            if (viewIds.get(a) == nextViewId
                                    && currentView instanceof ImageView) {
                                ImageView iv = ((ImageView) currentView);
                                iv.setAlpha(opacity);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        blurSeekBar = (SeekBar) findViewById(R.id.seek_sideblur);
        blurSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                        for (int a = 0; a < viewIds.size(); a++) {
                            View currentView = imageContainer
                                    .findViewById(viewIds.get(a));

                            if (viewIds.get(a) == nextViewId
                                    && currentView instanceof ImageView) {
                                final ImageView iv = (ImageView) currentView;
                                // BlurMaskFilter rejects a radius of zero, so a slider value of 0
                                // is clamped to radius 1. The early return ends the loop after the
                                // active layer has been handled.
                                if (progress == 0) {
                                    iv.setImageBitmap(applyBlur(bitmaps.get(a), 1));
                                    iv.setContentDescription("1");
                                    blurRadius = 1;
                                    return;
                                } else {
                                    // The blur is always rebuilt from the unblurred bitmap saved
                                    // at the same index, so moving the slider back and forth never
                                    // stacks one blur on top of another.
                                    iv.setImageBitmap(applyBlur(bitmaps.get(a), progress));
                                    // The radius is also kept as text in the view's content
                                    // description, next to the blurred image.
                                    iv.setContentDescription("" + progress);
                                    blurRadius = progress;
                                }
                            }
                        }
                    }
                });

        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Flattens the view and everything drawn inside it into a new ARGB_8888 bitmap of the view's
     * size. The view must already be laid out, because Bitmap.createBitmap throws for a width or
     * height of 0.
     */
    private Bitmap captureView(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    /**
     * Builds the interstitial with an id read from stored preferences and starts loading it. The
     * loading dialog must already be showing. When loading succeeds, the ad is shown. Whether the
     * ad is dismissed or fails, the dialog is closed and the result screen opens with request code
     * 1111.
     */
    private void showInterstitialAd() {
        interstitialAd = new InterstitialAd(this, LauncherActivity.PrefsHelper.getString("edit_fb_inter"));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("hello", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After the user closes the ad, the flow goes on to the result screen exactly as
                // it would without an ad.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Intent in = new Intent(EditActivity.this, ImageEditActivity.class);
                startActivityForResult(in, 1111);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hello", "Interstitial ad failed to load: " + adError.getErrorMessage());

                // A failed load takes the same path as a dismissed ad, so the user is never stuck
                // behind the dialog.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Intent in = new Intent(EditActivity.this, ImageEditActivity.class);
                startActivityForResult(in, 1111);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed!
                Log.d("hello", "Interstitial ad is loaded and ready to be displayed!");

                // The dialog is closed before show() so it does not stay behind the ad. The flow
                // continues in onInterstitialDismissed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("hello", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("hello", "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Request code 11 marks the result as a new background, which onActivityResult places in
     * backgroundImage.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(photoPickerIntent, "Select Picture"),
                11);
    }

    /**
     * Request code 111 marks the result as a new layer, which onActivityResult sends to the crop
     * screen before adding it.
     */
    private void openGalleryForCrop() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(photoPickerIntent, "Select Picture"),
                111);
    }

    /**
     * The list order matters: index 0 must stay the gallery entry, because the item click handler
     * treats position 0 as a gallery pick. Each item passes the same drawable for both constructor
     * arguments.
     */
    private void initBackgroundItems() {
        backgroundItems = new ArrayList<FrameItem>();
        backgroundItems.add(new FrameItem(R.drawable.ic_galleryim,
                R.drawable.ic_galleryim));
        backgroundItems.add(new FrameItem(R.drawable.bg2, R.drawable.bg2));
        backgroundItems.add(new FrameItem(R.drawable.bg1, R.drawable.bg1));
        backgroundItems.add(new FrameItem(R.drawable.bg3, R.drawable.bg3));
        backgroundItems.add(new FrameItem(R.drawable.bg4, R.drawable.bg4));
        backgroundItems.add(new FrameItem(R.drawable.bg5, R.drawable.bg5));
        backgroundItems.add(new FrameItem(R.drawable.bg6, R.drawable.bg6));
        backgroundItems.add(new FrameItem(R.drawable.bg7, R.drawable.bg7));
        backgroundItems.add(new FrameItem(R.drawable.bg8, R.drawable.bg8));
        backgroundItems.add(new FrameItem(R.drawable.bg9, R.drawable.bg9));
        backgroundItems.add(new FrameItem(R.drawable.bg10, R.drawable.bg10));
        backgroundItems.add(new FrameItem(R.drawable.bg11, R.drawable.bg11));
        backgroundItems.add(new FrameItem(R.drawable.bg12, R.drawable.bg12));
        backgroundItems.add(new FrameItem(R.drawable.bg13, R.drawable.bg13));
        backgroundItems.add(new FrameItem(R.drawable.bg14, R.drawable.bg14));
    }

    /**
     * Routes results by request code. 11 sets the background, 111 sends the picked image to
     * cropping, 12 adds the cropped image as a new layer, and 1111 closes this screen. Results
     * with code 11 or 111 that are not OK or carry no URI are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == RESULT_OK && null != data
                && data.getData() != null) {
            Uri selectedImage = data.getData();

            try {
                currentBitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), selectedImage);
                // Clearing the drawable first drops any preset background before the bitmap is
                // set.
                backgroundImage.setImageDrawable(null);
                backgroundImage.setImageBitmap(currentBitmap);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Image can not be opened", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 111 && resultCode == RESULT_OK && null != data
                && data.getData() != null) {
            Uri selectedImage = data.getData();

            try {
                // The picked image is handed to the crop screen through the shared static holder.
                // The crop result is later read back from the same field under request code 12.
                BitmapHolder.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                Intent mainIntent = new Intent(this, FreeCropActivity.class);
                startActivityForResult(mainIntent, 12);
                cropped = true;

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Image can not be opened", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 12) {
            // The crop is over whatever its result; a cancelled one adds no layer.
            cropped = false;
            if (resultCode != RESULT_OK)
                return;
            // A confirmed crop becomes a new layer on top, using the bitmap the crop screen left
            // in BitmapHolder.bitmap.
            layerView = new ImageView(this);
            // Pre-incrementing makes the new layer's id the new nextViewId, so the sliders and
            // delete now act on this layer. For example, with layers [0], the new id is 1 and
            // viewIds becomes [0, 1].
            layerView.setId(++nextViewId);
            viewIds.add(nextViewId);
            imageContainer.addView(layerView);

            layerView.setOnTouchListener(new ImageTouchListener());
            layerView.setImageBitmap(BitmapHolder.bitmap);
            bitmaps.add(BitmapHolder.bitmap);
        } else if (requestCode == 1111) {
            // Once the result screen returns, with any result code, this activity reports success
            // to its caller and closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides an open panel. A press with both panels hidden leaves
        // the screen.
        if (frameList.getVisibility() == View.VISIBLE
                || seekBarPanel.getVisibility() == View.VISIBLE) {
            frameList.setVisibility(View.GONE);
            seekBarPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_delete:
                // The size check keeps at least one layer. Only the active layer is removed, and
                // its id, view and bitmap are dropped at the same index so the parallel lists stay
                // aligned.
                if (viewIds.size() > 1) {
                    for (int a = 0; a < viewIds.size(); a++) {
                        View currentView = imageContainer
                                .findViewById(viewIds.get(a));

                        if (viewIds.get(a) == nextViewId
                                && currentView instanceof ImageView) {
                            // For example, with viewIds [0, 1, 2] and nextViewId 2, index 2 is
                            // removed, the list becomes [0, 1], and nextViewId becomes 1.
                            imageContainer.removeView(currentView);
                            viewIds.remove(a);
                            bitmaps.remove(a);
                            // The layer below becomes the newest.
                            nextViewId = viewIds.get(viewIds.size() - 1);
                            break;
                        }
                    }
                } else {
                    Toast.makeText(this, "Keep At Least one image",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                onBackPressed();

                break;

            case R.id.iv_done:
                // The whole frame, background plus every layer, is captured into the shared holder
                // before the next screen starts, so that screen reads the composed image.
                BitmapHolder.bitmap = captureView(mainFrame);

                // A stored preference decides whether an interstitial comes before the result
                // screen. Without it, the result screen opens at once with the same request code
                // 1111.
                if (LauncherActivity.PrefsHelper.getBoolean("is_start_fbinter")) {
                    // Show the loading indicator
                    progressDialog.show();

                    // load the interstitial ad.
                    showInterstitialAd();
                } else {
                    Intent in = new Intent(this, ImageEditActivity.class);
                    startActivityForResult(in, 1111);
                }

                break;

            // Each tab case first highlights its own icon and label in yellow and turns the other
            // two black.
            case R.id.ll_background:
                backgroundIcon.setColorFilter(getResources().getColor(
                        R.color.yellow));
                galleryIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                adjustIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                backgroundLabel.setTextColor(getResources().getColor(
                        R.color.yellow));
                galleryLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                adjustLabel
                        .setTextColor(getResources().getColor(R.color.black));

                // Tapping the background tab toggles the strip, and opening it closes the slider
                // panel so that only one panel is visible at a time.
                if (frameList.getVisibility() == View.VISIBLE) {
                    frameList.setVisibility(View.GONE);
                } else {
                    frameList.setVisibility(View.VISIBLE);
                    seekBarPanel.setVisibility(View.GONE);
                }
                break;

            case R.id.ll_gallery:
                backgroundIcon.setColorFilter(getResources().getColor(
                        R.color.black));
                galleryIcon.setColorFilter(getResources().getColor(
                        R.color.yellow));
                adjustIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                backgroundLabel.setTextColor(getResources().getColor(
                        R.color.black));
                galleryLabel.setTextColor(getResources().getColor(
                        R.color.yellow));
                adjustLabel
                        .setTextColor(getResources().getColor(R.color.black));

                // Both panels are hidden before the picker opens, so the layer area is clear when
                // the crop result adds a new layer.
                frameList.setVisibility(View.GONE);
                seekBarPanel.setVisibility(View.GONE);
                openGalleryForCrop();
                break;

            case R.id.ll_adjust:
                backgroundIcon.setColorFilter(getResources().getColor(
                        R.color.black));
                galleryIcon.setColorFilter(getResources().getColor(
                        R.color.black));
                adjustIcon.setColorFilter(getResources().getColor(
                        R.color.yellow));
                backgroundLabel.setTextColor(getResources().getColor(
                        R.color.black));
                galleryLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                adjustLabel.setTextColor(getResources().getColor(
                        R.color.yellow));

                // Works like the background tab: it toggles the slider panel and closes the
                // background strip when the panel opens.
                if (seekBarPanel.getVisibility() == View.VISIBLE) {
                    seekBarPanel.setVisibility(View.GONE);
                } else {
                    seekBarPanel.setVisibility(View.VISIBLE);
                    frameList.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // The dialog is built before initViews so that it exists before any click or ad callback
        // can use it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Ads Loading Please Wait....");
        initViews();
    }

    // Fades the image edges by masking it with a blurred, inset rectangle
    Bitmap applyBlur(Bitmap image, int blurRadius) {
        // The output starts fully transparent, at the same size and config as the source.
        Bitmap croppedBitmap = Bitmap.createBitmap(image.getWidth(),
                image.getHeight(), image.getConfig());

        Canvas c = new Canvas(croppedBitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);
        // The mask filter softens the edge of whatever this paint draws by about blurRadius
        // pixels.
        p.setMaskFilter(new BlurMaskFilter(blurRadius,
                BlurMaskFilter.Blur.NORMAL));

        // A rectangle inset by the radius on every side. For a 100 by 80 image with radius 10, it
        // runs from (10, 10) to (90, 70), so the blurred edge fades toward the border.
        Path path = new Path();
        path.moveTo(blurRadius, blurRadius);
        path.lineTo(c.getWidth() - blurRadius, blurRadius);
        path.lineTo(c.getWidth() - blurRadius, c.getHeight() - blurRadius);
        path.lineTo(blurRadius, c.getHeight() - blurRadius);
        path.lineTo(blurRadius, blurRadius);
        path.close();

        c.drawPath(path, p);

        // SRC_IN keeps the image only where the blurred rectangle left alpha, so pixels near the
        // border fade out, and the same paint's mask filter also softens the drawn bitmap's edges.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(image, 0, 0, p);
        return croppedBitmap;
    }

}
