/*
 * Initializes app-wide services when the process starts: the Facebook Audience Network SDK, then
 * OneSignal push with location prompting off, in-focus messages shown as system notifications,
 * unsubscription when notifications are disabled, and no prompt about missing Google Play
 * services.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.adClass;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.OneSignal;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        AudienceNetworkAds.isInAdsProcess(this);
        final OneSignal.Builder builder = OneSignal.startInit(this);
        builder.autoPromptLocation(false);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.disableGmsMissingPrompt(true);
        builder.init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
