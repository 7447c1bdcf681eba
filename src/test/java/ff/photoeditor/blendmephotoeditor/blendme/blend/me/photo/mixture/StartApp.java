package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric (the host here): the application, then LauncherActivity, then
 * the home screen it opens, and writes a picture of that screen to target/home.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + home.getClass().getSimpleName() + ", picture in target/home.png");
    }
}
