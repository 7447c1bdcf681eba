/*
 * Runs the home screen that starts each user flow: picking a photo to edit, opening saved
 * creations, sharing the app icon with a store link, rating, the policy page and more apps.
 * onClick records the chosen flow in pendingAction. On Marshmallow and later,
 * requestStoragePermissions runs that flow only after both storage permissions are granted; on
 * earlier versions it runs at once. A picked image comes back through onActivityResult, is stored
 * in BitmapHolder.bitmap, and leads to FreeCropActivity, either directly or after a Facebook
 * interstitial closes or fails. Flags and ad unit ids read through LauncherActivity.PrefsHelper
 * decide whether each interstitial is used.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.FreeCropActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity.MyCreationActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    // Action to run once storage permissions are granted: 1 = pick image, 2 = open creations, otherwise share
    int pendingAction;
    /**
     * Wait dialog shown while the Facebook interstitial loads. It is created in onCreate, and the
     * ad callbacks call isShowing on it.
     */
    private ProgressDialog progressDialog;
    private Intent pendingIntent;
    private ImageView startButton;
    private ImageView shareButton;
    private ImageView creationButton;
    private ImageView rateButton;
    private ImageView privacyButton;
    private ImageView moreButton;
    /**
     * Uri of the last file handed to the share chooser by shareImage.
     */
    private Uri shareUri;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Wires all six image buttons to this activity's onClick, which tells them apart by view id.
     * It needs setContentView to have run first so that findViewById finds the views.
     */
    private void initViews() {
        rateButton = findViewById(R.id.iv_rate);
        privacyButton = findViewById(R.id.iv_privacy);
        moreButton = findViewById(R.id.iv_more);
        rateButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        startButton = findViewById(R.id.iv_start);
        shareButton = findViewById(R.id.iv_share);
        creationButton = findViewById(R.id.iv_creation);
        startButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Builds the AdMob interstitial with the unit id from prefs. This is only called when
     * is_start_admobinter is true, so adMobInterstitial can stay null, and the load and show
     * helpers check for that.
     */
    private void createAdMobInterstitial(Context context) {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(LauncherActivity.PrefsHelper.getString("start_admob_inter"));
        adMobInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Loads a new ad as soon as one is closed, so a later visit to creations has one
                // ready to show.
                loadAdMobInterstitial();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Loads only when the ad object exists and is not loaded yet.
     */
    private void loadAdMobInterstitial() {
        if (adMobInterstitial != null && !adMobInterstitial.isLoaded()) {
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Creates and loads a new Facebook interstitial on each call, and its listener decides the
     * navigation. Whether the ad fails to load or is shown and then dismissed, the wait dialog is
     * closed and FreeCropActivity starts, so the user reaches the editor either way.
     */
    private void loadFacebookInterstitial() {
        interstitialAd = new InterstitialAd(this, LauncherActivity.PrefsHelper.getString("start_fb_inter"));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hello", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Dismisses only when the dialog is still up, since either callback may run after
                // it was already closed.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                pendingIntent = new Intent(SplashActivity.this, FreeCropActivity.class);
                startActivity(pendingIntent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("hello", "Interstitial ad is loaded and ready to be displayed!");
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // A loaded ad is shown straight away rather than kept, and navigation then waits
                // for onInterstitialDismissed.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("hello", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("hello", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("hello", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                pendingIntent = new Intent(SplashActivity.this, FreeCropActivity.class);
                startActivity(pendingIntent);
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Shows only an ad that is already loaded. With none ready, or with the feature off, nothing
     * happens and the screen already started carries on.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    /**
     * Asks for read and write external storage in one Dexter request. Only when every permission
     * is granted does it run the action named by pendingAction; if any is denied nothing happens
     * until the button is tapped again.
     */
    public void requestStoragePermissions() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if (pendingAction == 1) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 2 is the one onActivityResult matches to take the picked
                        // image.
                        startActivityForResult(Intent.createChooser(intent, "Select image"), 2);
                    } else if (pendingAction == 2) {
                        startActivity(new Intent(SplashActivity.this, MyCreationActivity.class));
                        // The ad is shown right after MyCreationActivity is started, if one is
                        // loaded.
                        showAdMobInterstitial();
                    } else {
                        shareImage();
                    }
                }
            }

            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continues the request without showing any explanation to the user.
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Writes the launcher foreground icon as a full-quality PNG named image.png in the external
     * cache dir, replacing any earlier copy. It then offers the file in a share chooser along with
     * a text link to this app's store page.
     */
    public void shareImage() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_foreground);
        File file = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // On any write failure the share chooser does not open with a missing file.
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // From Marshmallow on, the file is exposed through this FileProvider authority, which has
        // to match a provider declared in the manifest; older versions pass a plain file uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shareUri = FileProvider.getUriForFile(this, "ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.provider", file);
        } else {
            shareUri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * Acts only on the image picker result: request code 2, RESULT_OK and non-null data with a
     * uri. The full decoded bitmap is stored in the static BitmapHolder.bitmap before any
     * navigation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    BitmapHolder.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    // With is_start_fbinter set, the wait dialog is shown and the ad callbacks
                    // open FreeCropActivity later; otherwise it opens at once.
                    if (LauncherActivity.PrefsHelper.getBoolean("is_start_fbinter")) {
                        progressDialog.show();
                        loadFacebookInterstitial();
                    } else {
                        pendingIntent = new Intent(SplashActivity.this, FreeCropActivity.class);
                        startActivity(pendingIntent);
                    }
                } catch (IOException e) {
                    // On a decode failure nothing navigates and the user stays on this screen, told
                    // so.
                    e.printStackTrace();
                    Toast.makeText(this, "Image can not be opened", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Back opens FinishActivity instead of finishing, because super is not called.
     */
    public void onBackPressed() {
        startActivity(new Intent(SplashActivity.this, FinishActivity.class));
    }

    /**
     * Rate and more apps open a view intent and show a toast when no app can handle it. Creations,
     * share and start set pendingAction to 2, 0 and 1, and on Marshmallow and later go through the
     * permission request before acting.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_rate:
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                return;
            case R.id.iv_privacy:
                startActivity(new Intent(SplashActivity.this, PolicyActivity.class));
                return;
            case R.id.iv_more:
                // The more-apps target is whatever uri string is stored under MoreApps.
                Uri uri2 = Uri.parse(LauncherActivity.PrefsHelper.getString("MoreApps"));
                Intent myAppLinkToMarket2 = new Intent(Intent.ACTION_VIEW, uri2);
                try {
                    startActivity(myAppLinkToMarket2);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                return;
            case R.id.iv_creation:
                pendingAction = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermissions();
                } else {
                    startActivity(new Intent(SplashActivity.this, MyCreationActivity.class));
                    showAdMobInterstitial();
                }
                return;
            case R.id.iv_share:
                // Value 0 reaches the final else in the permission callback, which shares.
                pendingAction = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermissions();
                } else {
                    shareImage();
                }
                return;
            case R.id.iv_start:
                pendingAction = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermissions();
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select image"), 2);
                }
                return;
        }
    }

    /**
     * Window features and flags are set before setContentView. The progress dialog is created
     * here, before any click or picker result can reach the Facebook ad flow that uses it.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The AdMob ad is created and its first load requested only when the remote flag is on.
        if (LauncherActivity.PrefsHelper.getBoolean("is_start_admobinter")) {
            createAdMobInterstitial(this);
            loadAdMobInterstitial();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Ads Loading Please Wait....");
        BaseActivity.loadNativeAd(this, findViewById(R.id.fb_native_splash));

        initViews();
    }
}
