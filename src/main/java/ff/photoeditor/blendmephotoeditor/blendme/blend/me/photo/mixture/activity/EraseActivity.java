/*
 * Hosts the erase screen: it takes the bitmap left in BitmapHolder, shows it in two stacked
 * EraseView layers, and lets the user switch among zoom, manual, auto and restore tools, undo or
 * redo, then save. onCreate reads the bitmap and wires the views, and the editor itself is built
 * in a runnable posted to the container, so the container's measured size is known by then. The
 * tool buttons share one onClick that clears every tool highlight and seek panel before applying
 * the chosen mode, while the seek bars write offset, radius and threshold straight into the static
 * eraseView. Saving crops the result, caches it as a PNG, puts it back in BitmapHolder, and either
 * returns to the caller or opens EditActivity.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.BaseActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapUtils;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.EraseView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import gesture.ZoomTouchListener;

public class EraseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in setupEditor and read by the seek bar listeners and the click handlers, so these
     * only act on a view once setupEditor has run.
     */
    public static EraseView eraseView;
    /**
     * Second EraseView layered under eraseView; setupEditor puts it in mode 5 without editing, and
     * only the Restore tool makes it visible.
     */
    public static EraseView previewView;
    /**
     * Image being edited: copied from BitmapHolder in onCreate, then replaced by the cropped final
     * bitmap when saving.
     */
    public static Bitmap sourceBitmap;

    /**
     * Cleared at the end of the save runnable.
     */
    static boolean isSaving = false;
    private ImageView autoIcon;
    private TextView autoLabel;
    private ImageView backIcon;
    private FrameLayout bannerLayout;
    private Intent nextIntent;
    private SeekBar offsetSeekBar;
    private LinearLayout offsetSeekLayout;
    public LinearLayout autoLayout;
    public LinearLayout manualLayout;
    private TextView manualLabel;
    public LinearLayout zoomLayout;
    private TextView zoomLabel;
    public ProgressDialog progressDialog;
    public LinearLayout restoreLayout;
    private ImageView redoIcon;
    private ImageView restoreIcon;
    private TextView restoreLabel;
    private ImageView saveIcon;
    private SeekBar secondOffsetSeekBar;
    private SeekBar radiusSeekBar;
    private ImageView undoIcon;
    private LinearLayout thresholdSeekLayout;
    private SeekBar thresholdSeekBar;
    private RelativeLayout mainLayout;
    private ImageView manualIcon;
    private InterstitialAd interstitialAd;
    private ImageView zoomIcon;

    /**
     * Looks up every control and attaches listeners, then defers building the editor until the
     * container has been laid out. The order matters: the posted setupEditor sets seek bar
     * progress, which fires the listeners attached here.
     */
    private void initViews() {
        this.backIcon = findViewById(R.id.iv_Back);
        this.backIcon.setOnClickListener(EraseActivity.this);

        this.saveIcon = findViewById(R.id.iv_save);
        this.saveIcon.setOnClickListener(EraseActivity.this);
        this.zoomLayout = findViewById(R.id.iv_Zoom);
        this.zoomLayout.setOnClickListener(EraseActivity.this);
        this.restoreLayout = findViewById(R.id.iv_Restore);
        this.restoreLayout.setOnClickListener(EraseActivity.this);
        this.autoLayout = findViewById(R.id.iv_Auto);
        this.autoLayout.setOnClickListener(EraseActivity.this);
        this.manualLayout = findViewById(R.id.iv_Manual);
        this.manualLayout.setOnClickListener(EraseActivity.this);
        this.redoIcon = findViewById(R.id.iv_Redo);
        this.redoIcon.setOnClickListener(EraseActivity.this);
        this.undoIcon = findViewById(R.id.iv_Undo);
        this.undoIcon.setOnClickListener(EraseActivity.this);
        this.offsetSeekLayout = findViewById(R.id.lay_offset_seek);
        this.radiusSeekBar = findViewById(R.id.radius_seekbar);
        this.offsetSeekBar = findViewById(R.id.offset_seekbar);
        this.thresholdSeekLayout = findViewById(R.id.lay_threshold_seek);
        this.thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        this.secondOffsetSeekBar = findViewById(R.id.offset_seekbar1);
        // The seek bar is centred on 300, so progress maps to a signed offset
        SeekBar.OnSeekBarChangeListener offsetChangeListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EraseActivity.eraseView.setOffset(progress - 300);
                EraseActivity.eraseView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // Both offset bars share one listener, so moving either one sets the same offset on
        // eraseView.
        this.secondOffsetSeekBar.setOnSeekBarChangeListener(offsetChangeListener);
        this.offsetSeekBar.setOnSeekBarChangeListener(offsetChangeListener);
        mainLayout = findViewById(R.id.main_rel);
        // Posting delays setupEditor until after layout, when mainLayout.getWidth() and
        // getHeight() are real sizes rather than 0, which fitToSize needs.
        mainLayout.post(new Runnable() {
            public void run() {
                setupEditor(sourceBitmap);
            }
        });
        this.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds 10 so the radius is never below 10; for example, the default progress of 18
                // gives a radius of 28.
                EraseActivity.eraseView.setRadius(progress + 10);
                EraseActivity.eraseView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same plus-10 floor as the radius; the default progress of 20 gives a threshold
                // of 30. Unlike the other bars, no invalidate follows.
                EraseActivity.eraseView.setThreshold(seekBar.getProgress() + 10);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.restoreIcon = findViewById(R.id.image_restore);
        this.restoreLabel = findViewById(R.id.ttrestore);
        this.zoomIcon = findViewById(R.id.image_zoom);
        this.zoomLabel = findViewById(R.id.ttzoom);
        this.autoIcon = findViewById(R.id.image_auto);
        this.autoLabel = findViewById(R.id.ttauto);
        this.manualIcon = findViewById(R.id.image_manual);
        this.manualLabel = findViewById(R.id.tt_manual);
        this.bannerLayout = findViewById(R.id.bootmlayer);
        // Starts with every tool drawn in the unselected colour.
        resetIconColors();
    }

    /**
     * Paints all four tool icons and labels black; each tool branch in onClick calls this first
     * and then paints only its own icon yellow, so at most one tool stays highlighted.
     */
    private void resetIconColors() {
        this.manualIcon.setColorFilter(getResources().getColor(R.color.black));
        this.manualLabel.setTextColor(getResources().getColor(R.color.black));

        this.autoIcon.setColorFilter(getResources().getColor(R.color.black));
        this.autoLabel.setTextColor(getResources().getColor(R.color.black));

        this.restoreIcon.setColorFilter(getResources().getColor(R.color.black));
        this.restoreLabel.setTextColor(getResources().getColor(R.color.black));

        this.zoomIcon.setColorFilter(getResources().getColor(R.color.black));
        this.zoomLabel.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Hides both seek panels so that each tool branch starts from a known state before showing its
     * own panel.
     */
    private void hideSeekLayouts() {
        this.offsetSeekLayout.setVisibility(View.GONE);
        this.thresholdSeekLayout.setVisibility(View.GONE);
    }

    // Crops away the fully transparent border around the visible content
    public static Bitmap cropToContent(Bitmap bitmap) {
        // A pixel counts as content when its ARGB int is non-zero. left and top track the smallest
        // content x and y, while right and bottom hold the distance from the far edge to the
        // largest content x and y, which is why they start at width and height.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int top = height;
        int bottom = top;
        int left = width;
        int right = left;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != 0) {

                    if (x < left) {
                        left = x;
                    }
                    if (width - x < right) {
                        right = width - x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (height - y < bottom) {
                        bottom = height - y;
                    }
                }
            }
        }
        // With every pixel erased there is no content to crop to, and the bitmap stays as it is.
        if (left == width) {
            return bitmap;
        }
        // The size works out to maxX − left + 1. For example, with width 10 and content in columns
        // 2 to 5: left = 2, right = 10 − 5 = 5, so the width is 10 − 2 − 5 + 1 = 4, covering
        // columns 2 to 5.
        return Bitmap.createBitmap(bitmap, left, top, (width - left) - right + 1, (height - top) - bottom + 1);
    }

    /**
     * Builds fresh views on each call, so any earlier eraseView or previewView is dropped by
     * removeAllViews. The image is fitted to the container size, which must already be measured.
     */
    private void setupEditor(Bitmap bitmap) {
        eraseView = new EraseView(EraseActivity.this);
        previewView = new EraseView(EraseActivity.this);
        eraseView.setImageBitmap(BitmapUtils.fitToSize(bitmap, EraseActivity.this.mainLayout.getWidth(), EraseActivity.this.mainLayout.getHeight()));
        eraseView.setEditable(false);
        eraseView.setMODE(0);
        eraseView.invalidate();
        // Progress 500 sets an offset of 200 through the shared listener, because 500 − 300 = 200.
        offsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight());
        mainLayout.removeAllViews();
        // Resets any scale left from zooming so the new views start at 1:1.
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        // previewView is added first, so it sits beneath eraseView in drawing order.
        mainLayout.addView(previewView);
        mainLayout.addView(eraseView);
        // Pins the parent to its current pixel size through fixed layout params.
        relativeLayout.setLayoutParams(layoutParams);
        previewView.setMODE(5);
        previewView.setEditable(false);
        eraseView.invalidate();
        previewView.setVisibility(View.GONE);
    }

    /**
     * Creates the interstitial with the unit id stored in preferences and reloads it whenever it
     * closes, so that later saves can show it again. No request is sent here; the caller must call
     * requestAdIfNotLoaded.
     */
    private void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(LauncherActivity.PrefsHelper.getString("erase_admob_inter"));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
                requestAdIfNotLoaded();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Requests an ad only when one exists and is not already loaded, which avoids duplicate loads.
     */
    private void requestAdIfNotLoaded() {
        if (interstitialAd != null) {
            if (!interstitialAd.isLoaded()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Does nothing when no ad was created or none has loaded yet, so saving never waits for an ad.
     */
    private void showAdIfLoaded() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When request 1025 comes back with RESULT_OK, this screen passes the same result up
        // and closes.
        if (resultCode == RESULT_OK && requestCode == 1025) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Finishes without calling super, then clears the shared bitmap so later screens do not pick
     * up this image.
     */
    public void onBackPressed() {
        finish();
        BitmapHolder.bitmap = null;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_save:
                // The dialog cannot be cancelled, which keeps the user on this screen for the
                // fixed 7 second delay before the save work runs on the main thread.
                this.progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
                this.progressDialog.setCancelable(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        resetIconColors();
                        hideSeekLayouts();
                        // The final bitmap from eraseView is stored, then replaced by its cropped
                        // form. If everything was erased, cropToContent returns it unchanged.
                        sourceBitmap = cropToContent(sourceBitmap = eraseView.getFinalBitmap());
                        File file = new File(getCacheDir(), BitmapHolder.fileName);
                        try {
                            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                            // PNG is lossless and keeps the alpha channel, so the erased areas
                            // stay transparent in the cached file; the quality value does not
                            // change the PNG output.
                            sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
                            try (FileOutputStream fileoutputstream = new FileOutputStream(file)) {
                                fileoutputstream.write(bytearrayoutputstream.toByteArray());
                                fileoutputstream.flush();
                            }
                        } catch (Exception e) {
                        }
                        previewView.setVisibility(View.GONE);
                        isSaving = false;
                        progressDialog.dismiss();
                        BitmapHolder.bitmap = sourceBitmap;
                        // When EditActivity.cropped is set, this screen was opened to edit an
                        // existing picture, so it returns RESULT_OK and clears the flag. Otherwise
                        // it opens EditActivity as a new step.
                        if (EditActivity.cropped) {
                            setResult(RESULT_OK);
                            finish();
                            EditActivity.cropped = false;
                        } else {
                            try {
                                nextIntent = new Intent(EraseActivity.this, EditActivity.class);
                                startActivity(nextIntent);
                                // The ad is shown after the next screen starts, and only if it has
                                // finished loading.
                                showAdIfLoaded();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 7000L);
                return;
            case R.id.iv_Back:
                resetIconColors();
                hideSeekLayouts();
                // Hides the preview layer before leaving, then goes through the same exit as the
                // system back button.
                previewView.setVisibility(View.GONE);
                onBackPressed();
                return;
            case R.id.iv_Zoom:
                resetIconColors();
                hideSeekLayouts();
                zoomIcon.setColorFilter(getResources().getColor(R.color.yellow));
                zoomLabel.setTextColor(getResources().getColor(R.color.yellow));
                previewView.setVisibility(View.GONE);
                eraseView.setEditable(false);
                // Zoom disables editing and gives gestures to a ZoomTouchListener on the
                // container; every other tool removes that listener and enables editing again.
                mainLayout.setOnTouchListener(new ZoomTouchListener());
                eraseView.setMODE(0);
                eraseView.invalidate();
                return;
            case R.id.iv_Restore:
                resetIconColors();
                hideSeekLayouts();
                restoreIcon.setColorFilter(getResources().getColor(R.color.yellow));
                restoreLabel.setTextColor(getResources().getColor(R.color.yellow));
                previewView.setVisibility(View.VISIBLE);
                // Restore moves the offset bar to the view's current offset, for example an offset
                // of 200 shows as progress 500, then reveals previewView under the editing layer.
                offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                // hideSeekLayouts has just hidden this panel, so the check makes the offset panel
                // visible.
                if (this.offsetSeekLayout.getVisibility() == View.GONE) {
                    this.offsetSeekLayout.setVisibility(View.VISIBLE);
                } else {
                    this.offsetSeekLayout.setVisibility(View.GONE);
                }
                eraseView.setEditable(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(4);
                eraseView.invalidate();
                return;
            case R.id.iv_Auto:
                resetIconColors();
                hideSeekLayouts();
                autoIcon.setColorFilter(getResources().getColor(R.color.yellow));
                autoLabel.setTextColor(getResources().getColor(R.color.yellow));
                previewView.setVisibility(View.GONE);
                // Auto syncs the second offset bar, which shares the offset listener, and then
                // shows the threshold panel.
                secondOffsetSeekBar.setProgress(eraseView.getOffset() + 300);
                if (this.thresholdSeekLayout.getVisibility() == View.GONE) {
                    this.thresholdSeekLayout.setVisibility(View.VISIBLE);
                } else {
                    this.thresholdSeekLayout.setVisibility(View.GONE);
                }
                eraseView.setEditable(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(2);
                eraseView.invalidate();
                return;
            case R.id.iv_Manual:
                resetIconColors();
                hideSeekLayouts();
                manualIcon.setColorFilter(getResources().getColor(R.color.yellow));
                manualLabel.setTextColor(getResources().getColor(R.color.yellow));
                previewView.setVisibility(View.GONE);
                offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                eraseView.setEditable(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(1);
                eraseView.invalidate();

                // As in Restore, the panel was hidden a moment earlier, so this branch shows the
                // offset panel.
                if (offsetSeekLayout.getVisibility() == View.GONE) {
                    offsetSeekLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    offsetSeekLayout.setVisibility(View.GONE);
                    return;
                }
            case R.id.iv_Redo:
                ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                progressDialog.setCancelable(false);
                // The redo itself runs on the UI thread through runOnUiThread, while this worker
                // thread keeps the dialog up for about half a second before dismissing it.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraseView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Undo:
                ProgressDialog progressDialog2 = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                progressDialog2.setCancelable(false);
                // Mirrors Redo: undo is posted to the UI thread and the dialog closes after a
                // sleep of about 500 ms.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraseView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog2.dismiss();
                    }
                }).start();
                return;
            default:
                return;
        }
    }


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_erase);
        // The interstitial is created and requested only when the preference flag is set;
        // otherwise interstitialAd stays null and showAdIfLoaded does nothing.
        if (LauncherActivity.PrefsHelper.getBoolean("is_start_admobinter")) {
            loadInterstitialAd(this);
            requestAdIfNotLoaded();
        }
        showBannerAd(this, findViewById(R.id.fbBannerNative));
        // Must be read before initViews, because the runnable that initViews posts passes
        // sourceBitmap into setupEditor.
        sourceBitmap = BitmapHolder.bitmap;
        initViews();
    }
}
