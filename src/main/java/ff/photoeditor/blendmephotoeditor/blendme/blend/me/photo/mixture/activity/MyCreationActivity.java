package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity;
import android.app.Activity;
public class MyCreationActivity extends Activity {}
