/*
 * Reads a bundled properties resource and copies each entry into the private preferences store
 * named settings. It then points the static PrefsHelper at that store, starts SplashActivity and
 * closes itself. PrefsHelper works only once this has run.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The launcher: loads the app's settings (res/raw/settings.properties) into the preferences that
 * PrefsHelper reads, then opens SplashActivity.
 */
public class LauncherActivity extends Activity {

    /**
     * Ad ids, ad switches and links, read by every screen.
     */
    public static class PrefsHelper {
        /**
         * Null until LauncherActivity.onCreate assigns it, so calling either getter before that
         * throws a NullPointerException.
         */
        static SharedPreferences preferences;

        public static String getString(String key) {
            return preferences.getString(key, "");
        }

        public static boolean getBoolean(String key) {
            return preferences.getBoolean(key, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Properties settings = new Properties();
        try (InputStream in = getResources().openRawResource(R.raw.settings)) {
            settings.load(in);
        } catch (IOException e) {
            // A missing or unreadable settings resource stops the launch with an unchecked
            // exception.
            throw new RuntimeException(e);
        }
        SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
        for (String key : settings.stringPropertyNames()) {
            String value = settings.getProperty(key);
            // Only exactly true or false in lower case become booleans; any other value, True
            // included, is stored as a string.
            if (value.equals("true") || value.equals("false")) {
                editor.putBoolean(key, Boolean.parseBoolean(value));
            } else {
                editor.putString(key, value);
            }
        }
        // apply writes to disk in the background, but the store fetched next by the same name
        // already holds the new values in memory.
        editor.apply();
        PrefsHelper.preferences = getSharedPreferences("settings", MODE_PRIVATE);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
