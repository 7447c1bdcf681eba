/*
 * Builds its view in code: the policy string resource goes into a TextView, wrapped in a
 * ScrollView so that long text can scroll.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;

/**
 * Shows the privacy policy that ships with the app.
 */
public class PolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policy = new TextView(this);
        policy.setText(R.string.privacy_policy);
        ScrollView scroll = new ScrollView(this);
        // A ScrollView takes a single child.
        scroll.addView(policy);
        setContentView(scroll);
    }
}
