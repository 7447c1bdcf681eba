/*
 * Lets the user edit one picture, taken from BitmapHolder.bitmap, with brightness and contrast
 * sliders, colour effects, frame overlays, stickers and text stickers, then saves the result as a
 * JPEG. Brightness and contrast are ColorMatrix filters on photoView; Done bakes the filter in by
 * drawing mainFrame into a new bitmap, while Close restores sourceBitmap. Stickers and rendered
 * text become StickerViews kept in stickerViews, and selectedView is the one in edit state;
 * editCallback and the select methods move that state between them. Saving runs SaveImageTask,
 * which captures mainFrame on the UI thread, trims transparent margins and writes the file in the
 * background, then opens SaveActivity and may show an interstitial ad. A RESULT_OK from request 1
 * or 112 finishes this activity with RESULT_OK.
 */
package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.ColorAdapter;
import app.ui.adapters.EffectAdapter;
import app.ui.adapters.FontAdapter;
import app.ui.adapters.StickerAdapter;
import app.ui.adapters.ThemeAdapter;

import data.FrameItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.R;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.splashexit.LauncherActivity;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.BitmapHolder;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.EffectFilters;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.HorizontalListView;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.StickerView;
import ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views.StorageConfig;

import callbacks.EditCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

/**
 * The activity is itself the click listener for the tab and panel buttons registered in
 * initListeners; onClick tells them apart by view id.
 */
public class ImageEditActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Holds the tool panels; showBottomPanel makes it visible and hides every panel so the caller
     * can show exactly one.
     */
    private LinearLayout bottomPanel;
    private LinearLayout brightnessPanel;
    private LinearLayout contrastPanel;
    private LinearLayout stickerPanel;
    private LinearLayout framePanel;
    private LinearLayout effectPanel;
    /**
     * The view that Done and Save draw into a bitmap. Clicks on its empty area deselect the
     * current sticker, and text stickers are added straight into it.
     */
    private RelativeLayout mainFrame;
    /**
     * The unedited picture. Both Close buttons put it back on photoView, and addSticker sizes
     * stickerContainer from its width.
     */
    Bitmap sourceBitmap;
    private ArrayList<Integer> stickerIds;
    private StickerAdapter stickerAdapter;
    /**
     * Every sticker and text sticker currently added, in insertion order; onTop moves an entry to
     * the end.
     */
    private ArrayList<View> stickerViews;
    /**
     * The sticker currently in edit state; it stays null until the first sticker or text is added.
     */
    private StickerView selectedView;
    private ArrayList<Integer> effectThumbs;
    private EffectAdapter effectAdapter;
    /**
     * Twenty hex colours offered in the text dialog; each entry is passed to Color.parseColor, so
     * it must keep the #rrggbb form.
     */
    private String[] colorPalette;
    private String[] fontFiles;
    private Dialog textDialog;
    private EditText textInput;
    private ImageView brightnessIcon;
    private TextView brightnessLabel;
    private SeekBar brightnessSeekBar;
    private ImageView textIcon;
    private TextView textLabel;
    private ImageView stickerIcon;
    private TextView stickerLabel;
    private ImageView contrastIcon;
    private TextView contrastLabel;
    private SeekBar contrastSeekBar;
    private ImageView alignToggle;
    private AutofitTextView textView;
    private ImageView shadowToggle;
    private ImageView frameIcon;
    private TextView frameLabel;
    private ImageView effectIcon;
    private TextView effectLabel;
    private ImageView closeTextButton;
    private ImageView doneTextButton;
    private ImageView changeTextButton;
    private ImageView changeFontButton;
    private ImageView changeColorButton;
    private HorizontalListView stickerList;
    private HorizontalListView effectList;
    private RecyclerView textRecycler;
    /**
     * The last rendered text, already trimmed to its visible pixels, that becomes a text sticker's
     * bitmap.
     */
    private Bitmap textBitmap;
    /**
     * Results of Done on the contrast and brightness panels; they replace the picture on photoView
     * but never sourceBitmap.
     */
    private Bitmap contrastBitmap;
    private Bitmap brightnessBitmap;
    private HorizontalListView frameList;
    private ThemeAdapter frameAdapter;
    private ArrayList<FrameItem> frameItems;
    private ImageView frameImage;
    private LinearLayout effectTab;
    private LinearLayout frameTab;
    /**
     * Parent of picture stickers; addSticker resizes it on every add.
     */
    private FrameLayout stickerContainer;
    private Animation slideAnimation;
    private ImageView photoView;
    private InterstitialAd interstitialAd;
    /**
     * A 4x5 colour matrix in row-major order, starting as the identity. Indices 4, 9 and 14 are
     * the red, green and blue offsets that applyBrightness rewrites; index 19, the alpha offset,
     * stays 0.
     */
    public float[] brightnessMatrix = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    /**
     * Result of the last captureViewBitmap call and its canvas. Being static, each call overwrites
     * them for every instance.
     */
    public static Bitmap captureBitmap;
    public static Canvas captureCanvas;
    /**
     * Clears edit state on the selected sticker when a tab is chosen, before save, or when
     * mainFrame is clicked.
     */
    EditCallback editCallback;
    /**
     * Passes the save capture from onPreExecute to doInBackground, where it is replaced by its
     * cropped copy.
     */
    public static Bitmap croppedBitmap;
    private ImageView closeBrightnessButton;
    private ImageView doneBrightnessButton;
    private ImageView closeContrastButton;
    private ImageView doneContrastButton;

    /**
     * Sets up the collections and palette before onCreate runs. onDeselect only turns off edit
     * state and keeps the selectedView reference, so the next selection still switches that view
     * off first.
     */
    public ImageEditActivity() {
        this.stickerIds = new ArrayList<>();
        this.effectThumbs = new ArrayList<>();
        this.stickerViews = new ArrayList<>();
        this.colorPalette = new String[]{"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
        this.editCallback = new EditCallback() {
            @Override
            public void onDeselect() {
                if (ImageEditActivity.this.selectedView != null) {
                    ImageEditActivity.this.selectedView.setInEdit(false);
                }
            }
        };
    }

    /**
     * progress / 25 is integer division, so contrast moves in steps: progress 0 to 24 gives step
     * 0, 25 to 49 gives step 1, 50 gives step 2. applyContrast adds 1, so step 0 leaves the
     * picture unchanged.
     */
    private void setupContrastListener() {
        this.contrastSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageEditActivity.this.applyContrast(ImageEditActivity.this.photoView, progress / 25);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Builds fourteen frame entries, each passing the same drawable for both constructor
     * arguments; the frame click handler reads getFrameResId by list position.
     */
    private void loadFrames() {
        this.frameItems = new ArrayList<>();
        this.frameItems.add(new FrameItem(R.drawable.frame1, R.drawable.frame1));
        this.frameItems.add(new FrameItem(R.drawable.frame2, R.drawable.frame2));
        this.frameItems.add(new FrameItem(R.drawable.frame3, R.drawable.frame3));
        this.frameItems.add(new FrameItem(R.drawable.frame4, R.drawable.frame4));
        this.frameItems.add(new FrameItem(R.drawable.frame5, R.drawable.frame5));
        this.frameItems.add(new FrameItem(R.drawable.frame6, R.drawable.frame6));
        this.frameItems.add(new FrameItem(R.drawable.frame7, R.drawable.frame7));
        this.frameItems.add(new FrameItem(R.drawable.frame8, R.drawable.frame8));
        this.frameItems.add(new FrameItem(R.drawable.frame9, R.drawable.frame9));
        this.frameItems.add(new FrameItem(R.drawable.frame10, R.drawable.frame10));
        this.frameItems.add(new FrameItem(R.drawable.frame11, R.drawable.frame11));
        this.frameItems.add(new FrameItem(R.drawable.frame12, R.drawable.frame12));
        this.frameItems.add(new FrameItem(R.drawable.frame13, R.drawable.frame13));
        this.frameItems.add(new FrameItem(R.drawable.frame14, R.drawable.frame14));
    }

    /**
     * Clears first so a repeated call does not double the list. Index i here is the position
     * clicked in stickerList, and the click handler looks the drawable up by that index.
     */
    private void loadStickers() {
        this.stickerIds.clear();
        this.stickerIds.add(R.drawable.sticker_00001);
        this.stickerIds.add(R.drawable.sticker_00002);
        this.stickerIds.add(R.drawable.sticker_00003);
        this.stickerIds.add(R.drawable.sticker_00004);
        this.stickerIds.add(R.drawable.sticker_00005);
        this.stickerIds.add(R.drawable.sticker_00006);
        this.stickerIds.add(R.drawable.sticker_00007);
        this.stickerIds.add(R.drawable.sticker_00008);
        this.stickerIds.add(R.drawable.sticker_00009);
        this.stickerIds.add(R.drawable.sticker_00010);
        this.stickerIds.add(R.drawable.sticker_00011);
        this.stickerIds.add(R.drawable.sticker_00012);
        this.stickerIds.add(R.drawable.sticker_00013);
        this.stickerIds.add(R.drawable.sticker_00014);
        this.stickerIds.add(R.drawable.sticker_00015);
        this.stickerIds.add(R.drawable.sticker_00016);
        this.stickerIds.add(R.drawable.sticker_00017);
        this.stickerIds.add(R.drawable.sticker_00018);
        this.stickerIds.add(R.drawable.sticker_00019);
        this.stickerIds.add(R.drawable.sticker_00020);
    }

    /**
     * Sets the same offset on the red, green and blue rows and applies the matrix to photoView.
     * The offset is value - 255; with the seek bar's +130 that is progress - 125, so progress 125
     * leaves colours as they are, progress 0 subtracts 125 from every channel and progress 200
     * adds 75, clamped to 0–255.
     */
    private void applyBrightness(ImageView iv, int brightnessValue) {
        float translation = brightnessValue - 255;
        this.brightnessMatrix[4] = translation;
        this.brightnessMatrix[9] = translation;
        this.brightnessMatrix[14] = translation;
        this.photoView.setColorFilter(new ColorMatrixColorFilter(this.brightnessMatrix));
    }

    /**
     * Switches edit state from the previous sticker to view. view must not be null, since
     * setInEdit is called on it. addSticker uses this method.
     */
    private void selectView(StickerView view) {
        if (this.selectedView != null) {
            this.selectedView.setInEdit(false);
        }
        this.selectedView = view;
        this.selectedView.setInEdit(true);
    }

    /**
     * Same switch as selectView; the text dialog's Done handler uses this one.
     */
    private void selectStickerView(StickerView stickerView) {
        if (this.selectedView != null) {
            this.selectedView.setInEdit(false);
        }
        this.selectedView = stickerView;
        this.selectedView.setInEdit(true);
    }

    /**
     * A new task is created on every save, because an AsyncTask instance can be executed only
     * once.
     */
    private void saveImage() {
        new SaveImageTask().execute();
    }

    /**
     * Fills eighteen list entries that all show the same thumbnail, so a click position is the
     * only thing that tells the effects apart. The list is appended to, not cleared, and initViews
     * calls this once.
     */
    private void loadEffects() {
        for (int i = 0; i < 18; i++) {
            this.effectThumbs.add(R.mipmap.effect_thumb);
        }
        this.effectAdapter = new EffectAdapter(this, this.effectThumbs);
        this.effectList.setAdapter(this.effectAdapter);
        this.effectList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the clicked entry and redraws the list, then calls the EffectFilters
                // method with the same number on photoView.
                ImageEditActivity.this.effectAdapter.setSelectedPosition(i);
                ImageEditActivity.this.effectAdapter.notifyDataSetChanged();
                if (i == 0) {
                    EffectFilters.applyEffect0(ImageEditActivity.this.photoView);
                } else if (i == 1) {
                    EffectFilters.applyEffect1(ImageEditActivity.this.photoView);
                } else if (i == 2) {
                    EffectFilters.applyEffect2(ImageEditActivity.this.photoView);
                } else if (i == 3) {
                    EffectFilters.applyEffect3(ImageEditActivity.this.photoView);
                } else if (i == 4) {
                    EffectFilters.applyEffect4(ImageEditActivity.this.photoView);
                } else if (i == 5) {
                    EffectFilters.applyEffect5(ImageEditActivity.this.photoView);
                } else if (i == 6) {
                    EffectFilters.applyEffect6(ImageEditActivity.this.photoView);
                } else if (i == 7) {
                    EffectFilters.applyEffect7(ImageEditActivity.this.photoView);
                } else if (i == 8) {
                    EffectFilters.applyEffect8(ImageEditActivity.this.photoView);
                } else if (i == 9) {
                    EffectFilters.applyEffect9(ImageEditActivity.this.photoView);
                } else if (i == 10) {
                    EffectFilters.applyEffect10(ImageEditActivity.this.photoView);
                } else if (i == 11) {
                    EffectFilters.applyEffect11(ImageEditActivity.this.photoView);
                } else if (i == 12) {
                    EffectFilters.applyEffect12(ImageEditActivity.this.photoView);
                } else if (i == 13) {
                    EffectFilters.applyEffect13(ImageEditActivity.this.photoView);
                } else if (i == 14) {
                    EffectFilters.applyEffect14(ImageEditActivity.this.photoView);
                } else if (i == 15) {
                    EffectFilters.applyEffect15(ImageEditActivity.this.photoView);
                } else if (i == 16) {
                    EffectFilters.applyEffect16(ImageEditActivity.this.photoView);
                } else if (i == 17) {
                    EffectFilters.applyEffect17(ImageEditActivity.this.photoView);
                } else if (i == 18) {
                    EffectFilters.applyEffect18(ImageEditActivity.this.photoView);
                }
            }
        });
    }

    /**
     * Does nothing when ads are off, because interstitialAd is then never created, or when no ad
     * has finished loading yet.
     */
    private void showInterstitial() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Builds a fresh dialog on every open, so textInput, textView, textRecycler and the buttons
     * are reassigned to the new dialog's views and the shadow and alignment tags start over at 0
     * and 1.
     */
    private void showTextDialog() {
        this.textDialog = new Dialog(this);
        // It has to be requested before setContentView, or the dialog throws.
        this.textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.textDialog.setContentView(R.layout.text_dialog);
        this.textDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.textInput = (EditText) this.textDialog.findViewById(R.id.edtext);
        this.textView = (AutofitTextView) this.textDialog.findViewById(R.id.afltext);
        this.textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // Copies each edit into the autofit preview; the preview, not the EditText, is what Done
        // renders into the sticker bitmap.
        this.textInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ImageEditActivity.this.textView.setText(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.textRecycler = (RecyclerView) this.textDialog.findViewById(R.id.rvtext);
        this.changeTextButton = (ImageView) this.textDialog.findViewById(R.id.ivchangetext);
        this.changeTextButton.setOnClickListener(new OnClickListener() {
            // Only raises the keyboard for textInput; the text itself is not changed here.
            public void onClick(View v) {
                ((InputMethodManager) ImageEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(ImageEditActivity.this.textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        this.changeFontButton = (ImageView) this.textDialog.findViewById(R.id.ivchangefont);
        this.changeFontButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The keyboard is hidden so the font list below it can be seen.
                ImageEditActivity.this.hideKeyboard();
                // The recycler is shown here; the colour button only swaps its
                // adapter.
                ImageEditActivity.this.textRecycler.setVisibility(View.VISIBLE);
                // The layout is not reversed.
                ImageEditActivity.this.textRecycler.setLayoutManager(new LinearLayoutManager(ImageEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                // Fills the recycler with fonts each time, replacing any colour adapter set
                // earlier.
                ImageEditActivity.this.loadFonts();
            }
        });
        this.changeColorButton = (ImageView) this.textDialog.findViewById(R.id.ivchangecolor);
        this.changeColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Hides the keyboard and swaps the recycler to the colour list.
                ImageEditActivity.this.hideKeyboard();
                ImageEditActivity.this.textRecycler.setLayoutManager(new LinearLayoutManager(ImageEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ColorAdapter colorAdapter = new ColorAdapter(ImageEditActivity.this.colorPalette, ImageEditActivity.this);
                ImageEditActivity.this.textRecycler.setAdapter(colorAdapter);
                colorAdapter.setListener(new ColorAdapter.OnColorClickListener() {
                    @Override
                    public void onColorClick(View view, String hexColorCode) {
                        // Empty font and text arguments mean only the colour changes.
                        ImageEditActivity.this.applyTextStyle(hexColorCode, "", "");
                    }
                });
            }
        });
        this.shadowToggle = (ImageView) this.textDialog.findViewById(R.id.ivcircle);
        // Tag 0 means no shadow, tag 1 means shadow on. The ints are boxed to Integer, so equals
        // compares values.
        this.shadowToggle.setTag(0);
        this.shadowToggle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ImageEditActivity.this.shadowToggle.getTag()
                        .equals(0)) {
                    ImageEditActivity.this.shadowToggle.setImageResource(R.drawable.iccirclepressed);
                    ImageEditActivity.this.shadowToggle.setTag(1);
                    // The shadow is opaque white. A radius of 0 on the other branch
                    // removes the shadow.
                    ImageEditActivity.this.textView.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                } else if (ImageEditActivity.this.shadowToggle.getTag()
                        .equals(1)) {
                    ImageEditActivity.this.shadowToggle.setTag(0);
                    ImageEditActivity.this.shadowToggle.setImageResource(R.drawable.iccircle);
                    ImageEditActivity.this.textView.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                }
            }
        });
        this.alignToggle = (ImageView) this.textDialog.findViewById(R.id.ivalign);
        // Tag 1 means centred, which matches the layout's default. Clicks cycle 1 → 2 (LEFT) →
        // 3 (RIGHT) → 1 (CENTER).
        this.alignToggle.setTag(1);
        this.alignToggle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ImageEditActivity.this.alignToggle.getTag()
                        .equals(1)) {
                    ImageEditActivity.this.textView.setGravity(Gravity.LEFT);
                    ImageEditActivity.this.alignToggle.setImageResource(R.drawable.icalignleft);
                    ImageEditActivity.this.alignToggle.setTag(2);
                } else if (ImageEditActivity.this.alignToggle.getTag()
                        .equals(2)) {
                    ImageEditActivity.this.textView.setGravity(Gravity.RIGHT);
                    ImageEditActivity.this.alignToggle.setImageResource(R.drawable.icalignright);
                    ImageEditActivity.this.alignToggle.setTag(3);
                } else if (ImageEditActivity.this.alignToggle.getTag()
                        .equals(3)) {
                    ImageEditActivity.this.textView.setGravity(Gravity.CENTER);
                    ImageEditActivity.this.alignToggle.setImageResource(R.drawable.iccentertextalignment);
                    ImageEditActivity.this.alignToggle.setTag(1);
                }
            }
        });
        this.closeTextButton = (ImageView) this.textDialog.findViewById(R.id.close);
        // Closing adds nothing; the typed text is lost because the next open builds a new dialog.
        this.closeTextButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ImageEditActivity.this.textDialog.dismiss();
            }
        });
        this.doneTextButton = (ImageView) this.textDialog.findViewById(R.id.done);
        // The preview's drawing cache has to be on so that Done can read it as a bitmap.
        this.textView.setDrawingCacheEnabled(true);
        this.doneTextButton.setOnClickListener(new OnClickListener() {
            // Empty text is refused with a toast. Otherwise the preview's drawing cache goes into
            // a new ImageView; that view is neither attached nor measured, so captureViewBitmap
            // takes its measure-and-layout branch. cropToContent then trims the transparent
            // margins, and the result becomes a new StickerView over mainFrame.
            public void onClick(View v) {
                if (ImageEditActivity.this.textView.getText()
                        .toString()
                        .isEmpty()) {
                    Toast.makeText(ImageEditActivity.this, "Please Add Text...", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                ImageView imageView = new ImageView(ImageEditActivity.this);
                ImageEditActivity.this.textView.buildDrawingCache();
                imageView.setImageBitmap(ImageEditActivity.this.textView.getDrawingCache());
                ImageEditActivity.this.textBitmap = ImageEditActivity.captureViewBitmap(imageView);
                ImageEditActivity.this.textBitmap = ImageEditActivity.this.cropToContent(ImageEditActivity.this.textBitmap);
                // The cache is turned off once read; the next dialog turns it on again.
                ImageEditActivity.this.textView.setDrawingCacheEnabled(false);
                ((InputMethodManager) ImageEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ImageEditActivity.this.textInput.getWindowToken(), 0);
                // Marks this activity's result as OK for the activity that started it.
                ImageEditActivity.this.setResult(RESULT_OK);
                ImageEditActivity.this.textDialog.dismiss();
                final StickerView stvTextHolder = new StickerView(ImageEditActivity.this);
                stvTextHolder.setBitmap(ImageEditActivity.this.textBitmap);
                // The text sticker fills mainFrame, which makes it part of every later capture of
                // mainFrame.
                ImageEditActivity.this.mainFrame.addView(stvTextHolder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                ImageEditActivity.this.stickerViews.add(stvTextHolder);
                stvTextHolder.setInEdit(true);
                // Turns off the previously selected sticker and makes this one selectedView.
                ImageEditActivity.this.selectStickerView(stvTextHolder);
                stvTextHolder.setOperationListener(new StickerView.StickerOperationListener() {
                    @Override
                    public void onEdit(StickerView stickerView) {
                        // selectedView is not null here, since this sticker was selected when it
                        // was created.
                        ImageEditActivity.this.selectedView.setInEdit(false);
                        ImageEditActivity.this.selectedView = stickerView;
                        ImageEditActivity.this.selectedView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Moves the sticker to the end of stickerViews unless it is already last.
                        // Example: with [A, B, C], onTop(A) gives [B, C, A] and onTop(C) changes
                        // nothing.
                        int position = ImageEditActivity.this.stickerViews.indexOf(stickerView);
                        if (position != ImageEditActivity.this.stickerViews.size() - 1) {
                            ImageEditActivity.this.stickerViews.add(ImageEditActivity.this.stickerViews.remove(position));
                        }
                    }

                    @Override
                    public void onDeleteClick() {
                        // Removes the sticker from both the list and mainFrame, its parent.
                        ImageEditActivity.this.stickerViews.remove(stvTextHolder);
                        ImageEditActivity.this.mainFrame.removeView(stvTextHolder);
                    }
                });
            }
        });
        // The window size is changed after show(), so that the dialog
        // fills the screen.
        this.textDialog.show();
        // The current attributes are copied so only width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = this.textDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Creates a sticker from a drawable id, wires its edit, top and delete callbacks, adds it to
     * stickerContainer and stickerViews, and selects it.
     */
    private void addSticker(int stickerResId) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(stickerResId);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onEdit(StickerView stickerView) {
                ImageEditActivity.this.selectedView.setInEdit(false);
                ImageEditActivity.this.selectedView = stickerView;
                ImageEditActivity.this.selectedView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = ImageEditActivity.this.stickerViews.indexOf(stickerView);
                if (position != ImageEditActivity.this.stickerViews.size() - 1) {
                    ImageEditActivity.this.stickerViews.add(ImageEditActivity.this.stickerViews.remove(position));
                }
            }

            @Override
            public void onDeleteClick() {
                // Picture stickers live in stickerContainer, so that is the parent they are
                // removed from.
                ImageEditActivity.this.stickerViews.remove(stickerView);
                ImageEditActivity.this.stickerContainer.removeView(stickerView);
            }
        });
        // The container is sized to sourceBitmap's width and photoView's current height and
        // centred in its parent, which must therefore be a RelativeLayout. This runs on every add,
        // so it follows whatever bitmap sourceBitmap holds at that moment.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(this.sourceBitmap.getWidth(), this.photoView.getHeight());
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.stickerContainer.setLayoutParams(rlp);
        this.stickerContainer.addView(stickerView);
        this.stickerViews.add(stickerView);
        selectView(stickerView);
    }

    /**
     * Binds the panels, fills the frame, sticker and effect lists and attaches both seek bar
     * listeners. The six icon and label pairs bound at the end are the tab highlights that onClick
     * and onBackPressed recolour.
     */
    private void initViews() {
        this.brightnessSeekBar = (SeekBar) findViewById(R.id.seek_bright);
        setupBrightnessListener();
        this.bottomPanel = (LinearLayout) findViewById(R.id.ll_bottom);
        this.brightnessPanel = (LinearLayout) findViewById(R.id.ll_brightness);
        this.frameImage = (ImageView) findViewById(R.id.iv_frm);
        this.framePanel = (LinearLayout) findViewById(R.id.ll_frame);
        loadFrames();
        this.frameList = (HorizontalListView) findViewById(R.id.hlv_frame);
        this.frameAdapter = new ThemeAdapter(this, this.frameItems);
        this.frameList.setAdapter(this.frameAdapter);
        this.frameList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks the frame up by click position; FIT_XY stretches it to fill frameImage
                // whatever its aspect ratio.
                int resource = ImageEditActivity.this.frameItems.get(i).getFrameResId();
                ImageEditActivity.this.frameImage.setImageDrawable(ImageEditActivity.this.getResources()
                        .getDrawable(resource));
                ImageEditActivity.this.frameImage.setScaleType(ScaleType.FIT_XY);
            }
        });
        this.stickerPanel = (LinearLayout) findViewById(R.id.ll_sticker);
        this.stickerList = (HorizontalListView) findViewById(R.id.hlv_sticker);
        loadStickers();
        this.stickerAdapter = new StickerAdapter(this, this.stickerIds);
        this.stickerList.setAdapter(this.stickerAdapter);
        this.stickerList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Adds the sticker drawable stored at the clicked position.
                ImageEditActivity.this.addSticker(ImageEditActivity.this.stickerIds.get(i));
            }
        });
        this.effectPanel = (LinearLayout) findViewById(R.id.ll_effect);
        this.effectList = (HorizontalListView) findViewById(R.id.hlv_effect);
        loadEffects();
        this.contrastPanel = (LinearLayout) findViewById(R.id.ll_cont);
        this.contrastSeekBar = (SeekBar) findViewById(R.id.seek_cont);
        setupContrastListener();
        this.brightnessIcon = (ImageView) findViewById(R.id.iv2);
        this.textIcon = (ImageView) findViewById(R.id.iv3);
        this.stickerIcon = (ImageView) findViewById(R.id.iv4);
        this.contrastIcon = (ImageView) findViewById(R.id.iv5);
        this.frameIcon = (ImageView) findViewById(R.id.iv6);
        this.effectIcon = (ImageView) findViewById(R.id.iv7);
        this.brightnessLabel = (TextView) findViewById(R.id.tv2);
        this.textLabel = (TextView) findViewById(R.id.tv3);
        this.stickerLabel = (TextView) findViewById(R.id.tv4);
        this.contrastLabel = (TextView) findViewById(R.id.tv5);
        this.frameLabel = (TextView) findViewById(R.id.tv6);
        this.effectLabel = (TextView) findViewById(R.id.tv7);
    }

    /**
     * Binds the editing surface and shows the starting picture; clicking an empty part of
     * mainFrame deselects the current sticker.
     */
    private void initMainViews() {
        this.mainFrame = (RelativeLayout) findViewById(R.id.main_frm);
        this.mainFrame.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ImageEditActivity.this.editCallback.onDeselect();
            }
        });
        this.photoView = (ImageView) findViewById(R.id.iv_img);
        this.stickerContainer = (FrameLayout) findViewById(R.id.fl_sticker);
        this.photoView.setImageBitmap(this.sourceBitmap);
    }

    /**
     * Binds all views, then makes this activity the listener for the frame and effect tabs and the
     * four Close and Done buttons.
     */
    private void initListeners() {
        initMainViews();
        initViews();
        this.frameTab = (LinearLayout) findViewById(R.id.iv_frame);
        this.frameTab.setOnClickListener(this);
        this.closeContrastButton = (ImageView) findViewById(R.id.close_cont);
        this.closeContrastButton.setOnClickListener(this);
        this.doneContrastButton = (ImageView) findViewById(R.id.done_cont);
        this.doneContrastButton.setOnClickListener(this);
        this.closeBrightnessButton = (ImageView) findViewById(R.id.close_bright);
        this.closeBrightnessButton.setOnClickListener(this);
        this.doneBrightnessButton = (ImageView) findViewById(R.id.done_bright);
        this.doneBrightnessButton.setOnClickListener(this);
        this.effectTab = (LinearLayout) findViewById(R.id.iv_effect);
        this.effectTab.setOnClickListener(this);
    }

    /**
     * Hides the keyboard for whichever view has focus; with no focused view nothing happens.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Draws v into a new bitmap of its current width and height. A view that has not been laid out
     * has size 0, and Bitmap.createBitmap throws IllegalArgumentException for a 0 size.
     */
    private Bitmap captureView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }


    /**
     * The ad unit id comes from the stored preference "save_admob_inter". After an ad is closed,
     * the next one is requested so a later save can show it.
     */
    private void loadInterstitial(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(LauncherActivity.PrefsHelper.getString("save_admob_inter"));

        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                ImageEditActivity.this.requestAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Skips the request when ads are off or an ad is already loaded and waiting.
     */
    private void requestAd() {
        if (this.interstitialAd != null && !this.interstitialAd.isLoaded()) {
            this.interstitialAd.loadAd(new AdRequest.Builder()
                    .build());
        }
    }

    /**
     * Renders any view into a new ARGB bitmap, whether or not it has been laid out. The result is
     * also kept in the static captureBitmap, and the next call replaces it.
     */
    public static Bitmap captureViewBitmap(View view) {
        if (view.getMeasuredHeight() <= 0) {
            // An unmeasured view, such as the fresh ImageView in the text Done handler, is
            // measured and laid out at the origin with its measured size before drawing.
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            captureBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            // A view that already has a size is drawn at its current width and height after a
            // layout at its existing bounds.
            captureBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(captureCanvas);
        return captureBitmap;
    }

    private void loadFonts() {
        // Lists the files in the assets folder "fonts"; after an IOException fontFiles keeps its
        // old value, and when that is null no adapter is set.
        try {
            this.fontFiles = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.fontFiles != null) {
            for (int i = 0; i < this.fontFiles.length; i++) {
                // The list gives names relative to the folder, while Typeface.createFromAsset
                // needs a path from the assets root, so "Roboto-Light.ttf" becomes
                // "fonts/Roboto-Light.ttf". The folder is listed again on each call, so each name
                // gets the prefix once.
                this.fontFiles[i] = "fonts/" + this.fontFiles[i];
            }
            FontAdapter adapter = new FontAdapter(this.fontFiles, this);
            this.textRecycler.setAdapter(adapter);
            adapter.setListener(new FontAdapter.OnFontClickListener() {
                @Override
                public void onFontClick(View view, String fontPath) {
                    // An empty colour and text mean only the typeface changes.
                    ImageEditActivity.this.applyTextStyle("", fontPath, "");
                }
            });
        }
    }

    /**
     * Each argument is applied only when it is not empty, so callers pass "" for the parts they
     * want left alone.
     */
    private void applyTextStyle(String hexColor, String fontUrl, String text) {
        if (!text.equals("")) {
            this.textView.setText(text);
            // Setting textInput fires its TextWatcher, which writes the same text into the preview
            // again.
            this.textInput.setText(text);
        }
        if (!hexColor.equals("")) {
            // Color.parseColor accepts the #rrggbb palette entries and throws
            // IllegalArgumentException for a string it cannot read.
            this.textView.setTextColor(Color.parseColor(hexColor));
        }
        if (!fontUrl.equals("")) {
            this.textView.setTypeface(Typeface.createFromAsset(getAssets(), fontUrl));
        }
    }

    /**
     * The bottom panel slides in while every tool panel is hidden.
     * The caller then shows the one panel it wants.
     */
    private void showBottomPanel() {
        this.bottomPanel.setVisibility(View.VISIBLE);
        this.brightnessPanel.setVisibility(View.GONE);
        this.contrastPanel.setVisibility(View.GONE);
        this.framePanel.setVisibility(View.GONE);
        this.stickerPanel.setVisibility(View.GONE);
        this.effectPanel.setVisibility(View.GONE);
        // The animation is loaded again on every call and replayed on the panel.
        this.slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
        this.bottomPanel.startAnimation(this.slideAnimation);
    }

    /**
     * Writes into a folder named by StorageConfig.folderName under external storage. mkdirs
     * creates the folder on first use and does nothing once it exists. Returns false when the
     * file could not be written.
     */
    private boolean saveBitmapToFile(Bitmap bitmap) {
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File dir = new File(sdCardDirectory.getAbsolutePath() + "/" + StorageConfig.folderName);
        dir.mkdirs();
        // The name is the current time down to the second, so two saves within the same second get
        // the same name and the second write replaces the first file.
        String outFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File outFile = new File(dir, outFileName);
        outFile.renameTo(outFile);
        // Built from the same parts as outFile's path, as a file URI for the media scanner.
        String strText = "file://" + sdCardDirectory.getAbsolutePath() + "/" + StorageConfig.folderName + "/" + outFileName;
        try {
            OutputStream fOut = new FileOutputStream(outFile);
            // JPEG has no alpha channel, so transparent pixels from the crop are not kept. Quality
            // 100 is the highest setting. compress gives false when the file takes no picture.
            boolean written = bitmap.compress(CompressFormat.JPEG, 100, fOut);
            // The stream is flushed and closed before the scanner is told, so it reads the whole
            // file. A null bitmap makes compress throw, and the catch turns that into false.
            fOut.flush();
            fOut.close();
            // strText is already a file:// URI, so it is parsed rather than wrapped in a File
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(strText)));
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setupBrightnessListener() {
        this.brightnessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds 130 to the slider value; applyBrightness then subtracts 255, so the offset
                // on each channel is progress - 125.
                ImageEditActivity.this.applyBrightness(ImageEditActivity.this.photoView, progress + 130);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Scales each colour channel around mid grey: with c = contrast + 1 and t = 127.5 × (1 − c),
     * every channel becomes c × in + t, the same as c × (in − 127.5) + 127.5. Example: step 1
     * gives c = 2 and t = −127.5, so 200 becomes 255 after clamping and 100 becomes 72.5. The
     * alpha row stays identity, and setColorFilter replaces any brightness filter already on the
     * view.
     */
    void applyContrast(ImageView imageView, float contrast) {
        contrast++;
        float t = ((-0.5f * contrast) + 0.5f) * 255.0f;
        float[] array = new float[20];
        array[0] = contrast;
        array[1] = 0.0f;
        array[2] = 0.0f;
        array[3] = 0.0f;
        array[4] = t;
        array[5] = 0.0f;
        array[6] = contrast;
        array[7] = 0.0f;
        array[8] = 0.0f;
        array[9] = t;
        array[10] = 0.0f;
        array[11] = 0.0f;
        array[12] = contrast;
        array[13] = 0.0f;
        array[14] = t;
        array[15] = 0.0f;
        array[16] = 0.0f;
        array[17] = 0.0f;
        array[18] = 1.0f;
        array[19] = 0.0f;
        imageView.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(array)));
    }

    // Crops to the bounding box of the non-transparent pixels; null if every pixel is transparent.
    Bitmap cropToContent(Bitmap bmp) {
        // The minimums start past the edges and the maximums at −1, so the first visible pixel
        // sets all four bounds.
        int smallY = bmp.getHeight();
        int smallX = bmp.getWidth();
        int largeX = -1;
        int largeY = -1;
        // Reads every pixel one at a time, which costs width × height getPixel calls; on save this
        // runs off the UI thread.
        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int j = 0; j < bmp.getWidth(); j++) {
                // The top byte of an ARGB int is alpha; any pixel not fully transparent counts as
                // content.
                if (((bmp.getPixel(j, i) >> 24) & 255) > 0) {
                    if (j < smallX) {
                        smallX = j;
                    }
                    if (j > largeX) {
                        largeX = j;
                    }
                    if (i < smallY) {
                        smallY = i;
                    }
                    if (i > largeY) {
                        largeY = i;
                    }
                }
            }
        }
        // With no opaque pixel, largeX stays -1, which is below smallX.
        if (largeX < smallX || largeY < smallY) {
            return null;
        }
        // The bounds are inclusive, hence the +1: visible pixels at x 3 to 7 and y 2 to 4 give a 5
        // by 3 crop starting at (3, 2).
        return Bitmap.createBitmap(bmp, smallX, smallY, (largeX - smallX) + 1, (largeY - smallY) + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            // Request 2 returns a picture chosen by URI that replaces sourceBitmap; if loading
            // throws IOException, sourceBitmap stays null and photoView shows nothing.
            if (requestCode == 2) {
                this.sourceBitmap = null;
                Uri selectedImage = imageReturnedIntent.getData();
                try {
                    this.sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.photoView.setImageBitmap(this.sourceBitmap);
            } else if (requestCode == 1 || requestCode == 112) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When any tool panel is open, Back closes all of them and resets every tab to black
        // instead of leaving the activity; the bottom panel itself stays visible.
        if (this.framePanel.getVisibility() == View.VISIBLE || this.brightnessPanel.getVisibility() == View.VISIBLE || this.contrastPanel.getVisibility() == View.VISIBLE || this.stickerPanel.getVisibility() == View.VISIBLE || this.effectPanel.getVisibility() == View.VISIBLE) {
            this.brightnessPanel.setVisibility(View.GONE);
            this.contrastPanel.setVisibility(View.GONE);
            this.stickerPanel.setVisibility(View.GONE);
            this.framePanel.setVisibility(View.GONE);
            this.effectPanel.setVisibility(View.GONE);
            this.brightnessIcon.setColorFilter(getResources()
                    .getColor(R.color.black));
            this.brightnessLabel.setTextColor(getResources()
                    .getColor(R.color.black));
            this.textIcon.setColorFilter(getResources()
                    .getColor(R.color.black));
            this.textLabel.setTextColor(getResources()
                    .getColor(R.color.black));
            this.stickerIcon.setColorFilter(getResources()
                    .getColor(R.color.black));
            this.stickerLabel.setTextColor(getResources()
                    .getColor(R.color.black));
            this.contrastIcon.setColorFilter(getResources()
                    .getColor(R.color.black));
            this.contrastLabel.setTextColor(getResources()
                    .getColor(R.color.black));
            this.frameIcon.setColorFilter(getResources()
                    .getColor(R.color.black));
            this.frameLabel.setTextColor(getResources()
                    .getColor(R.color.black));
            this.effectIcon.setColorFilter(getResources()
                    .getColor(R.color.black));
            this.effectLabel.setTextColor(getResources()
                    .getColor(R.color.black));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Close buttons drop the slider filter, Done buttons bake it into a new bitmap, and tab
        // buttons highlight their tab in yellow, deselect the current sticker and open their
        // panel.
        switch (v.getId()) {
            case R.id.close_bright:
                // Clears the filter and shows the unedited sourceBitmap again, which also drops
                // any result an earlier Done had baked in.
                this.photoView.setColorFilter(null);
                this.brightnessPanel.setVisibility(View.GONE);
                this.photoView.setImageBitmap(this.sourceBitmap);
                return;
            case R.id.close_cont:
                this.photoView.setColorFilter(null);
                this.contrastPanel.setVisibility(View.GONE);
                this.photoView.setImageBitmap(this.sourceBitmap);
                return;
            case R.id.done_bright:
                // Draws everything mainFrame shows at this moment, with the filter applied, into a
                // new bitmap. The filter is then cleared so it is not applied a second time on top
                // of the baked picture.
                this.brightnessBitmap = captureView(this.mainFrame);
                this.photoView.setColorFilter(null);
                this.photoView.setImageBitmap(this.brightnessBitmap);
                this.brightnessPanel.setVisibility(View.GONE);
                return;
            case R.id.done_cont:
                // Same bake as the brightness Done, keeping the contrast result.
                this.contrastBitmap = captureView(this.mainFrame);
                this.photoView.setColorFilter(null);
                this.photoView.setImageBitmap(this.contrastBitmap);
                this.contrastPanel.setVisibility(View.GONE);
                return;
            case R.id.iv_back:
                onBackPressed();
                return;
            // Highlights the brightness tab, turns the other five black, deselects the current
            // sticker and opens the brightness panel.
            case R.id.iv_brightness:
                this.brightnessIcon.setColorFilter(getResources()
                        .getColor(R.color.yellow));
                this.brightnessLabel.setTextColor(getResources()
                        .getColor(R.color.yellow));
                this.textIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.textLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.stickerIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.stickerLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.contrastIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.contrastLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.effectIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.effectLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.frameIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.frameLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.editCallback.onDeselect();
                showBottomPanel();
                this.brightnessPanel.setVisibility(View.VISIBLE);
                return;
            // Highlights the contrast tab, deselects the current sticker and opens the contrast
            // panel.
            case R.id.iv_contarst:
                this.brightnessIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.brightnessLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.textIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.textLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.stickerIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.stickerLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.contrastIcon.setColorFilter(getResources()
                        .getColor(R.color.yellow));
                this.contrastLabel.setTextColor(getResources()
                        .getColor(R.color.yellow));
                this.frameIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.frameLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.effectIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.effectLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.editCallback.onDeselect();
                showBottomPanel();
                this.contrastPanel.setVisibility(View.VISIBLE);
                this.framePanel.setVisibility(View.GONE);
                return;
            case R.id.iv_effect:
                // Highlights the effect tab, deselects the current sticker and opens the effect
                // list.
                this.brightnessIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.brightnessLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.textIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.textLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.stickerIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.stickerLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.contrastIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.contrastLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.frameIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.frameLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.effectIcon.setColorFilter(getResources()
                        .getColor(R.color.yellow));
                this.effectLabel.setTextColor(getResources()
                        .getColor(R.color.yellow));
                this.editCallback.onDeselect();
                showBottomPanel();
                this.effectPanel.setVisibility(View.VISIBLE);
                return;
            case R.id.iv_frame:
                // Highlights the frame tab, deselects the current sticker and opens the frame
                // list.
                this.brightnessIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.brightnessLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.textIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.textLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.stickerIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.stickerLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.contrastIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.contrastLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.frameIcon.setColorFilter(getResources()
                        .getColor(R.color.yellow));
                this.frameLabel.setTextColor(getResources()
                        .getColor(R.color.yellow));
                this.effectIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.effectLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.editCallback.onDeselect();
                showBottomPanel();
                this.framePanel.setVisibility(View.VISIBLE);
                return;
            case R.id.iv_save:
                // The sticker is deselected and the panels hidden before SaveImageTask draws
                // mainFrame in its onPreExecute.
                this.editCallback.onDeselect();
                this.bottomPanel.clearAnimation();
                this.bottomPanel.setVisibility(View.GONE);
                this.stickerPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                this.brightnessPanel.setVisibility(View.GONE);
                saveImage();
                return;
            case R.id.iv_sticker:
                // Highlights the sticker tab, deselects the current sticker and opens the sticker
                // list.
                this.brightnessIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.brightnessLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.textIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.textLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.stickerIcon.setColorFilter(getResources()
                        .getColor(R.color.yellow));
                this.stickerLabel.setTextColor(getResources()
                        .getColor(R.color.yellow));
                this.contrastIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.contrastLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.frameIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.frameLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.effectIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.effectLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.editCallback.onDeselect();
                showBottomPanel();
                this.stickerPanel.setVisibility(View.VISIBLE);
                this.contrastPanel.setVisibility(View.GONE);
                this.brightnessPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                return;
            case R.id.iv_text:
                // Highlights the text tab; the bottom panel is hidden because the text tool opens
                // as a full-screen dialog instead of a panel.
                this.brightnessIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.brightnessLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.textIcon.setColorFilter(getResources()
                        .getColor(R.color.yellow));
                this.textLabel.setTextColor(getResources()
                        .getColor(R.color.yellow));
                this.stickerIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.stickerLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.contrastIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.contrastLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.frameIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.frameLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.effectIcon.setColorFilter(getResources()
                        .getColor(R.color.black));
                this.effectLabel.setTextColor(getResources()
                        .getColor(R.color.black));
                this.editCallback.onDeselect();
                this.bottomPanel.setVisibility(View.GONE);
                showTextDialog();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        // BitmapHolder.bitmap has to be set before this activity starts. It is read before
        // initListeners because initMainViews puts it on photoView.
        this.sourceBitmap = BitmapHolder.bitmap;
        // Ads are created and requested only when the stored flag "is_start_admobinter" is true;
        // otherwise interstitialAd stays null.
        if (LauncherActivity.PrefsHelper.getBoolean("is_start_admobinter")) {
            loadInterstitial(this);
            requestAd();
        }
        initListeners();
    }

    /**
     * Shows a progress dialog and captures mainFrame on the UI thread, crops and writes it in
     * doInBackground, then opens SaveActivity with request code 112, or says that the picture
     * was not saved.
     */
    private class SaveImageTask extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;

        /**
         * Runs on the UI thread before doInBackground, so the capture of mainFrame happens here on
         * the UI thread.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ImageEditActivity.this);
            this.progressDialog.setMessage("Please Wait...");
            this.progressDialog.show();
            // The full mainFrame is captured here, where its views are drawn, and then trimmed to
            // its non-transparent area before writing.
            ImageEditActivity.croppedBitmap = ImageEditActivity.this.captureView(ImageEditActivity.this.mainFrame);
        }

        /**
         * Returns null when the file was written and the message text otherwise.
         */
        protected String doInBackground(String... strings) {
            publishProgress("Sleeping...");
            // The static capture is replaced by its trimmed copy, which is null when the capture
            // had no visible pixel.
            ImageEditActivity.croppedBitmap = ImageEditActivity.this.cropToContent(ImageEditActivity.croppedBitmap);
            // A picture that could not be written comes back as the message to show.
            return ImageEditActivity.this.saveBitmapToFile(ImageEditActivity.croppedBitmap) ? null : "Image is not saved";
        }

        /**
         * Runs on the UI thread. A non-null result is the failure message, shown as a toast with
         * nothing further.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            this.progressDialog.dismiss();
            if (s != null) {
                Toast.makeText(ImageEditActivity.this, s, Toast.LENGTH_SHORT).show();
                return;
            }
            // Request code 112 makes an OK result from SaveActivity finish this activity in
            // onActivityResult.
            ImageEditActivity.this.startActivityForResult(new Intent(ImageEditActivity.this, SaveActivity.class), 112);
            // Shows the interstitial only if one has loaded.
            ImageEditActivity.this.showInterstitial();
        }
    }

}
