/*
 * Drives app startup under Robolectric and checks the results: the application is MyApplication,
 * LauncherActivity finishes after starting SplashActivity, and two settings read through
 * PrefsHelper hold the expected values. SplashActivity is then launched from the captured intent.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.SplashActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.adClass.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherLoadsSettingsAndOpensHomeScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // setup() runs create, start and resume, so the launcher's startup work is done before the
        // checks below.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LauncherActivity.PrefsHelper.getBoolean("is_start_fbinter"));
        assertEquals("https://play.google.com/store/apps", LauncherActivity.PrefsHelper.getString("MoreApps"));
        // No assertion follows, so this step fails the test only if SplashActivity throws during
        // setup.
        Robolectric.buildActivity(SplashActivity.class, next).setup();
    }
}
