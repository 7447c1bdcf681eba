package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.adClass;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.c1_2;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void onCreate() {
        super.onCreate();
        // Runs once per process in Application.onCreate, before any activity loads ads.
        AudienceNetworkAds.initialize(this);
        AudienceNetworkAds.isInAdsProcess(this);
        final c1_2.n_2 builder = c1_2.e1(this);
        builder.a(false);
        builder.c(c1_2.z_2.Notification);
        builder.e(true);
        builder.b(true);
        builder.d();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
