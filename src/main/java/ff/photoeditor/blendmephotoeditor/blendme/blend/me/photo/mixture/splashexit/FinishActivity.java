package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;

/**
 * The exit screen: yes closes every screen of the app, no goes back to the home screen.
 */
public class FinishActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        findViewById(R.id.tv_yes).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_yes) {
            finishAffinity();
        } else {
            finish();
        }
    }
}
