/*
 * Lets the user trace a free-hand outline over a picture, cuts the picture along it and passes the
 * cut piece to EraseActivity. onCreate takes the bitmap from BitmapHolder, scales it in 10% steps
 * to fit the screen and places a CropPathView of the same size over it. The rotate and reset
 * buttons rebuild that view. On done, applyMask paints the masked picture into our_image. Under a
 * progress dialog, the run task then builds the cut again, trims its transparent margins, stores
 * it in BitmapHolder and starts EraseActivity. Both mask methods read the traced points and the
 * inside/outside choice as static state on CropPathView.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.BaseActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.CropPathView;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;

public class FreeCropActivity
        extends BaseActivity
        implements View.OnClickListener {
    private ImageView app_back,reset_image,show,our_image,cancel_img,done_icon;
    private RelativeLayout parentLayout,rotate_layout;
    /**
     * Set only to 90, just before each rotation, so every rotate press turns the current bitmap
     * one more quarter turn.
     */
    int rotationAngle = 0;
    /**
     * imageWidth and imageHeight follow the fitted size while onCreate scales; screenWidth and
     * screenHeight are the display size in pixels and give the size of the bitmap that applyMask
     * draws.
     */
    private int imageWidth,imageHeight,screenWidth,screenHeight;
    private CropPathView cropView;
    private LinearLayout rotate_btn,reset_btn;
    private RelativeLayout crop_layout;
    /**
     * The working picture: first taken from BitmapHolder, then replaced by its scaled and rotated
     * versions, and drawn under the traced path by both mask methods.
     */
    private Bitmap bmp;
    private TextView rtTv,reset_title;
    private ImageView rtIv;
    private InterstitialAd mInterstitialAd;
    private ProgressDialog progressDialog;
    /**
     * Binds the views and click handlers, so it must run before any click or icon recolouring. The
     * root layout starts invisible and is shown only when done is pressed.
     */
    private void init(){
        crop_layout = findViewById(R.id.crop_it);
        reset_btn = findViewById(R.id.reset);
        reset_btn.setOnClickListener(this);
        done_icon = findViewById(R.id.done);
        done_icon.setOnClickListener(this);
        rotate_layout = findViewById(R.id.closeView);
        rotate_layout.setOnClickListener(this);
        cancel_img = findViewById(R.id.CloseView);
        show = findViewById(R.id.show);
        our_image = findViewById(R.id.our_image);
        rotate_btn = findViewById(R.id.rotate);
        rotate_btn.setOnClickListener(this);
        app_back = findViewById(R.id.back);
        app_back.setOnClickListener(this);
        parentLayout = findViewById(R.id.rootRelative);
        parentLayout.setVisibility(View.INVISIBLE);
        reset_title = findViewById(R.id.tv_reset);
        reset_image = findViewById(R.id.iv_reset);
        rtTv = findViewById(R.id.tv_rotate);
        rtIv = findViewById(R.id.iv_rotate);
        applyIconColors();

    }
    /**
     * Sets both tool buttons back to black; the rotate and reset cases call this first and then
     * recolour the pair they want highlighted.
     */
    private void applyIconColors() {
        reset_image.setColorFilter(getResources().getColor(R.color.black));
        reset_title.setTextColor(getResources().getColor(R.color.black));

        rtIv.setColorFilter(getResources().getColor(R.color.black));
        rtTv.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Builds the final cut at the size of v without drawing v itself. It fills the traced path
     * with a 40-pixel blurred edge, then composites bmp at the origin over it, so only the chosen
     * side remains, with a soft border. It reads point 0 directly, so the list must hold at least
     * one point; the done handler checks this first.
     */
    private Bitmap captureView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);


        Paint p = new Paint();
        p.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        p.setAntiAlias(true);
        Path myPath = new Path();
        myPath.moveTo(CropPathView.points.get(0).x, CropPathView.points.get(0).y);

        for (int i = 0; i < CropPathView.points.size(); i++) {
            myPath.lineTo(CropPathView.points.get(i).x, CropPathView.points.get(i).y);

        }

        canvas.drawPath(myPath, p);
        // The blur is for the path only; bmp is drawn sharp.
        p.setMaskFilter(null);
        // SRC_IN keeps bmp pixels only where the blurred path left alpha; everything else stays
        // transparent. SRC_OUT, when the outside is kept, keeps them only where it left none.
        p.setXfermode(new PorterDuffXfermode(CropPathView.isInsideSelected() ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(bmp, 0.0F, 0.0F, p);

        return returnedBitmap;
    }

    /**
     * Creates the interstitial with the unit id stored in the launcher preferences under
     * freecrop_admob_inter, but requests no ad itself. Closing an ad calls showInterstitialAd,
     * which requests the next one, so showAdIfLoaded can find one ready later.
     */
    private void loadInterstitialAd(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(
                LauncherActivity.PrefsHelper.getString("freecrop_admob_inter"));
        mInterstitialAd
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {
                        showInterstitialAd();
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
     * Only requests a new ad, and only when the current one is not loaded; it never calls show,
     * which is left to showAdIfLoaded.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd != null && !mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Returns a new bitmap turned by degrees. createBitmap moves the result back so it starts at
     * zero, and a 90-degree turn swaps the sides, so 800x600 becomes 600x800.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Does the slow save work on the main thread. The capture goes into BitmapHolder and is then
     * replaced by its trimmed copy, which is null when the cut left no visible pixel.
     * EraseActivity starts with request code 1025, the code onActivityResult checks. Afterwards
     * the preview is cleared and the crop view rebuilt, so the user can trace again on return.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            Bitmap capturedBitmap = captureView(parentLayout);
            BitmapHolder.bitmap=capturedBitmap;
            Bitmap croppedBitmap = cropTransparentBounds(capturedBitmap);
            BitmapHolder.bitmap=croppedBitmap;
            try {
            Intent intent = new Intent(FreeCropActivity.this, EraseActivity.class);
            startActivityForResult(intent, 1025);
            showAdIfLoaded();
            } catch (Exception e) {
                e.printStackTrace();
            }
            our_image.setImageBitmap(null);
            setupCropView();
            progressDialog.dismiss();
        }
    };

    /**
     * Sizes crop_layout to exactly the current bmp and replaces the old CropPathView with a new
     * one over bmp. Run it after every change to bmp, so that traced coordinates match the
     * picture's pixels.
     */
    private void setupCropView() {
       
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) crop_layout.getLayoutParams();
        lp.height = bmp.getHeight();
        lp.width = bmp.getWidth();
        crop_layout.setLayoutParams(lp);
        crop_layout.removeAllViews();
        cropView = new CropPathView(this, this.bmp);
        crop_layout.addView(cropView);
    }

    /**
     * Shows a modal dialog, then posts run 100 ms later on a Handler of the calling main thread.
     * The delay lets the dialog draw before run blocks the thread, and run dismisses the dialog
     * when it ends.
     */
    private void saveCroppedImage() {
        progressDialog=ProgressDialog.show(FreeCropActivity.this,"Please Wait","Image is saving");
        Handler handler = new Handler();
        handler.postDelayed(run,100);
    }
    private void showAdIfLoaded() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    /**
     * Finds the smallest box that holds every pixel with nonzero alpha and copies it out. Example:
     * in a 100x100 image whose only visible pixels span x 10 to 19 and y 5 to 9, left=10,
     * right=19, top=5 and bottom=9, which gives a 10x5 bitmap.
     */
    Bitmap cropTransparentBounds(Bitmap image) {
        int left = image.getWidth();
        int right = -1;
        int top = image.getHeight();
        int bottom = -1;

        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {

                // get pixel
                int alpha = image.getPixel(x, y);

                // shift away the other components
                alpha = alpha >> 24 & 0xff;

                // consider any pixel that is not fully transparent
                if (alpha > 0) {
                    if (x < left)
                        left = x;
                    if (x > right)
                        right = x;
                    if (y < top)
                        top = y;
                    if (y > bottom)
                        bottom = y;
                }
            }
        }

        // When no pixel is visible, the starting values stay crossed (right is -1, left is the
        // width), so null is returned.
        if ((right < left) || (bottom < top))
            return null;
        else
            return Bitmap.createBitmap(image, left, top, right-left+1, bottom-top+1);
    }
    /**
     * Shows the cut on screen. It draws the blurred path on a screen-sized bitmap, composites bmp
     * into it with the mode chosen by insideSelected and sets the result on our_image. Like
     * captureView, it needs at least one traced point.
     */
    public void applyMask(boolean insideSelected) {

        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, bmp.getConfig());


        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path myPath = new Path();
        myPath.moveTo(CropPathView.points.get(0).x, CropPathView.points.get(0).y);
        for (int i = 0; i < CropPathView.points.size(); i++) {
            myPath.lineTo(CropPathView.points.get(i).x, CropPathView.points.get(i).y);

        }

        System.out.println("points" + CropPathView.points.size());


        if (insideSelected) {


            canvas.drawPath(myPath, paint);
            // The blur is for the path only; bmp is drawn sharp.
            paint.setMaskFilter(null);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bmp, 0.0F, 0.0F, paint);

        } else {

            canvas.drawPath(myPath, paint);
            // The blur is for the path only; bmp is drawn sharp.
            paint.setMaskFilter(null);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawBitmap(bmp, 0.0F, 0.0F, paint);

        }


        our_image.setImageBitmap(bitmap);

    }

    /**
     * Only an OK result from the erase screen under request 1025 passes OK on to the caller and
     * closes this screen; any other result leaves the user here to crop again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode==RESULT_OK&&requestCode==1025){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        BitmapHolder.bitmap=null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeView:
                rotate_layout.setVisibility(View.GONE);

                break;

            case R.id.done:
                applyIconColors();
                parentLayout.setVisibility(View.VISIBLE);

                // An empty path has no point 0 for the mask methods to start from, so a message is
                // shown instead.
                if(CropPathView.points.size()==0){
                    Snackbar snackbar = Snackbar
                            .make(parentLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();

                }else {
                    // applyMask shows the result at once; saveCroppedImage builds the saved copy
                    // afterwards with captureView.
                    boolean b = CropPathView.isInsideSelected();
                    System.out.println("boolean_value" + b);
                    applyMask(b);
                    saveCroppedImage();

                }
                break;

            case R.id.rotate:
                applyIconColors();
                reset_image.setColorFilter(getResources().getColor(R.color.white));
                reset_title.setTextColor(getResources().getColor(R.color.white));

                rtIv.setColorFilter(getResources().getColor(R.color.yellow));
                rtTv.setTextColor(getResources().getColor(R.color.yellow));
                // The angle is fixed, so presses add up: four presses bring bmp back to its first
                // orientation. The crop view is rebuilt because width and height have swapped.
                rotationAngle = 90;
                bmp = rotateBitmap(bmp, rotationAngle);
                our_image.setImageBitmap(null);
                setupCropView();


                break;

            case R.id.reset:
                applyIconColors();
                reset_image.setColorFilter(getResources().getColor(R.color.yellow));
                reset_title.setTextColor(getResources().getColor(R.color.yellow));

                rtIv.setColorFilter(getResources().getColor(R.color.white));
                rtTv.setTextColor(getResources().getColor(R.color.white));

                // Reset clears the preview and rebuilds the crop view on the current bmp; earlier
                // rotations stay.
                our_image.setImageBitmap(null);

                setupCropView();

                break;

            case R.id.back:
                this.onBackPressed();
                break;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        if (LauncherActivity.PrefsHelper.getBoolean("is_start_admobinter")) {
            loadInterstitialAd(this);
            showInterstitialAd();
        }
        BaseActivity.showBannerAd(this, findViewById(R.id.adMobView));
        // BitmapHolder.bitmap must be set before this screen starts, since its size is read just
        // below.
        this.bmp = BitmapHolder.bitmap;
        init();
        imageWidth = bmp.getWidth();
        imageHeight = bmp.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        float densityPx = getResources().getDisplayMetrics().density;

        // The space available is the full width less one density unit and the height less 60 dp.
        // At density 3 on a 1080x1920 screen that is 1077 by 1740.
        int screenParetWidth = screenWidth - (int)densityPx;
        int screenParetHeight = screenHeight - (int)(densityPx * 60);

        // Small images grow 10% per step while both sides stay under the limits, with a 20 px
        // margin on the width. The check runs before each step, so the last step can pass a limit.
        // Both sides get the same factor, so the aspect ratio holds apart from truncation.
        if(imageWidth<screenParetWidth && imageHeight < screenParetHeight){
            while (imageWidth < screenParetWidth - 20 && imageHeight < screenParetHeight){
                imageWidth = (int) (imageWidth * 1.1);
                imageHeight = (int) (imageHeight * 1.1);
                System.out.println("mImageWidth"+imageWidth+ "mImageHeight"+imageHeight);
            }
            bmp = Bitmap.createScaledBitmap(bmp,imageWidth,imageHeight,true);

            System.out.println("mImageWidth"+imageWidth + "mImageHeight"+imageHeight);
        }else{
            // Large images shrink 10% per step until both sides fit. With limits 1077x1740,
            // 2000x1500 goes to 1800x1350, 1620x1215, 1458x1093, 1312x983, 1180x884 and then
            // 1062x795, where it stops.
            while (imageWidth > screenParetWidth || imageHeight > screenParetHeight){
                imageWidth = (int) (imageWidth * 0.9);
                imageHeight = (int) (imageHeight * 0.9);
                System.out.println("mImageWidth"+imageWidth+ "mImageHeight"+imageHeight);
            }
            bmp = Bitmap.createScaledBitmap(bmp,imageWidth,imageHeight,true);
            System.out.println("mImageWidth"+imageWidth + "mImageHeight"+imageHeight);

        }
        // Built only after bmp has its final size, so crop_layout matches the scaled picture.
        setupCropView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
