/*
 * Two static helpers that each clear a container and then add a newly built ad view to it. The ad
 * id is read from LauncherActivity.PrefsHelper, so they work only after the launcher has run.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

/**
 * Base of the screens that show an ad view in a container of their layout.
 */
public class BaseActivity extends AppCompatActivity {

    public static void loadNativeAd(Activity activity, FrameLayout container) {
        container.removeAllViews();
        // The id comes from key fb_native; a missing key reads as an empty string.
        container.addView(new com.facebook.ads.AdView(activity, LauncherActivity.PrefsHelper.getString("fb_native")));
    }

    public static void showBannerAd(Activity activity, FrameLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(LauncherActivity.PrefsHelper.getString("admob_banner"));
        container.removeAllViews();
        container.addView(adView);
    }
}
