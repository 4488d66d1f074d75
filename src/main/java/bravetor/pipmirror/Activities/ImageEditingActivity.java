/*
 * Runs the photo editing screen on the bitmap taken from TemplateMirrorActivity.finalEditedImage,
 * shown in iv_image inside main_frm. Releasing a brightness, contrast or saturation slider
 * rebuilds the adjusted picture from the untouched editingBitmap and then redraws the vignette
 * over it. Frames, image stickers and text stickers are extra views stacked in main_frm, and text
 * stickers are tracked in arrayTextModel, with the static id marking the current one. Saving draws
 * main_frm into a bitmap, crops its transparent margins, writes a JPEG and opens ShareActivity,
 * whose OK result also finishes this screen. An interstitial ad loads on create and after each
 * confirmed text, and loader stays up until the ad loads or fails.
 */
package bravetor.pipmirror.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.pipmirror.Activities.textHelper.adapter.ColorAdapter;
import bravetor.pipmirror.Activities.textHelper.adapter.FontAdapter1;
import bravetor.pipmirror.Activities.textHelper.adapter.FontAdapter2;
import bravetor.pipmirror.Activities.textHelper.model.ColorModel;
import bravetor.pipmirror.Activities.textHelper.model.TextModel;
import bravetor.pipmirror.Activities.textHelper.stickerViewText.StickerTextView;
import bravetor.pipmirror.Activities.textHelper.stickerViewText.StickerView2;
import bravetor.pipmirror.Interface.OnTouch;
import bravetor.pipmirror.R;
import bravetor.pipmirror.Utilities.Utility;
import bravetor.pipmirror.View2.HorizontalListView;
import bravetor.pipmirror.adapter.FrameAdapter;
import bravetor.pipmirror.constants.AppConstants;
import bravetor.pipmirror.splash_webservices.utils.TinyDB;
import bravetor.pipmirror.sticker_text.Glob_Sticker;
import bravetor.pipmirror.sticker_text.StickerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageEditingActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for AddStickerActivity, matched in onActivityResult; ShareActivity is started
     * with the literal 11 instead.
     */
    private static final int FROM_STICKER = 123;
    /**
     * Static fields here (colorforvignette, finalBitmap, id, selectedText, flagForTextNew) are shared
     * by all instances and survive finish().
     */
    public static int colorforvignette = -16777216;
    /**
     * Holds the last saved capture after Create_save_image: the drawn main_frm with its
     * transparent margins cropped, also copied into Utility.finalBitmap.
     */
    public static Bitmap finalBitmap;
    public static boolean flagForBright;

    private Typeface type;
    //text
    private int currentBackgroundColor = Color.WHITE;
    private LinearLayout ll_BottomBar, ll_Vignette, ll_adjust, ll_bottom, ll_bottom2, ll_dialog1, ll_drwr, ll_closedialog, ll_donedialog;
    /**
     * Index of the current text in arrayTextModel, and also that text view's view id, because
     * ll_done_Click gives each new text the view id count and appends it at index count. Handlers
     * look the view up in main_frm with main_frm.findViewById(id).
     */
    public static int id;
    private GridView gv_font2;
    private HorizontalListView colorPicker, hlv_font;
    /**
     * Text of the current text sticker, refreshed on touch, on confirm and on the font button; the
     * edit button hands it to openTextDialog as the starting text.
     */
    public static CharSequence selectedText;
    private TextView tv_text;
    EditText ed_ittext;
    private ImageView iv_align;
    private StickerTextView tempText;
    private ColorAdapter colorAdapter;
    private FontAdapter1 fontAdapter1;
    private FontAdapter2 fontAdapter2;
    private SeekBar seek_text_size;
    private StickerView mCurrentView;
    /**
     * Image stickers in the order they were added; onTop moves a sticker to the end of this list,
     * and onDeleteClick removes it from both the list and main_frm.
     */
    private ArrayList<View> mStickers = new ArrayList<>();
    /**
     * Asset file names for Typeface.createFromAsset; a position in either font list is used
     * directly as an index into this array.
     */
    String[] fonts = {"BLANCH_CONDENSED.otf", "MavenProLight-200.otf", "Sullivan-Regular.otf", "vevey.ttf", "font22.ttf", "4.ttf", "font26.ttf", "font27.ttf", "font30.ttf", "font31.otf", "font36.TTF", "font2.ttf", "3.ttf", "font9.ttf", "font12.ttf", "font16.TTF", "font20.ttf"};
    /**
     * Next text id, raised by one after each new text and never lowered, so a deleted text's id is
     * not reused and ids keep matching list indices.
     */
    int count = 0;
    /**
     * One TextModel per text ever added, at the index equal to its id. Deleting a text removes
     * only its view, so entries remain and removeBorderText skips them.
     */
    ArrayList<TextModel> arrayTextModel = new ArrayList<>();
    Dialog textDialog;
    ArrayList<ColorModel> ColorList = new ArrayList<>();
    /**
     * Last palette color applied to a text or its background; it becomes the starting color of the
     * full color picker dialog.
     */
    int text_color;
    StickerTextView stickerText;
    private boolean flagforText = false;
    private boolean flagForBG = false;
    private boolean flagForEdit = false;
    /**
     * Set after a first tap on a palette entry (1 for text color, 2 for background) so that a
     * second tap on the same entry opens the full color picker.
     */
    private boolean flagForColorPicker1 = false, flagForColorPicker2 = false;
    /**
     * Chooses the next direction of the ll_drwr toggle: true slides the font grid in and hides it,
     * false shows it again.
     */
    private boolean flagForDrwr = true;
    private boolean flagForFlipText = true;
    /**
     * Together with idTemp, decides whether touching a text must show the text bars again: they
     * appear when hidden or when a different text than idTemp is touched.
     */
    private boolean textBarsHidden = true;
    private int idTemp;
    ArrayList<String> sub_font;
    ImageView imgiconBright, imgiconContrast, imgiconSaturate, imgIntensity, imgFeather, colorvignette;
    SeekBar sbBright, sbContrast, sbSaturate, seekBar, seekBar2;
    private FrameLayout main_frm;
    /**
     * editingBitmap is the untouched source for every adjustment pass; newbmpBrightContrast is the
     * latest contrast, brightness and saturation result that applyVignette shades.
     */
    private Bitmap newbmpBrightContrast, editingBitmap;
    public static String urlForShareImage;
    ImageView iv_image;
    private ImageView iv_frame, iv_back, iv_save;
    private int stickerId;
    /**
     * Palette position tapped last; a further tap on this same position, while a
     * flagForColorPicker flag is set, opens the full picker.
     */
    int pos = 0;
    /**
     * Tags and title set by animationBottomBar; ll_done_Click and the ll_close handler branch on
     * stringForDone and stringForClose.
     */
    String stringForDone = "", stringForClose = "", stringForText = "";
    private FrameAdapter frameAdapter;
    private ArrayList<FrameModel> frameList;
    HorizontalListView hlv_Frame;
    /**
     * Alignment state of the dialog text: 0, 1 or 2, cycled by iv_align in that order, starting at
     * 1.
     */
    private int flagForAlign = 1;
    /**
     * True while a text is being edited; iv_save then acts as a done button that closes text
     * editing, and when false it saves the picture.
     */
    private static boolean flagForTextNew;

    /**
     * Passed to each new StickerTextView and invoked when the user touches one. It clears other
     * borders, switches iv_save to done, loads the text and view at index id, and hides the main
     * bottom bar. Any exception, such as an id outside arrayTextModel, is caught and ignored, so
     * the handler may stop halfway.
     */
    StickerView2.OnTouchSticker onTouchSticker2 = new StickerView2.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            try {
                onTouch.removeBorder();
                flagForTextNew = true;
                iv_save.setImageResource(R.mipmap.ic_done_text);
                selectedText = arrayTextModel.get(id).getText();
                tempText = arrayTextModel.get(id).getStickerTextView();
                findViewById(R.id.ll_bottom_main).setVisibility(View.GONE);
                // Animates the bars in only when they are hidden or another text than the last one
                // (idTemp) was touched, so touching the same text twice does not replay the
                // animation.
                if (textBarsHidden || id != idTemp) {
                    textBarsHidden = false;
                    idTemp = id;
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                }
                removeBorderText();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Shared reset used before most actions: it ends sticker edit mode, hides every text's
     * controls, and closes the color, font and dialog panels. It also hides the text bars when
     * they are showing.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            // mCurrentView stays null until the first image sticker is added through
            // setCurrentEdit.
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            removeBorderText();
            colorPicker.setVisibility(View.GONE);
            hlv_font.setVisibility(View.GONE);
            gv_font2.setVisibility(View.GONE);
            ll_dialog1.setVisibility(View.GONE);
            ll_drwr.setVisibility(View.GONE);
            // Runs whenever textBarsHidden is false or the current text is idTemp, so a later touch on
            // any text shows the bars again.
            if (!textBarsHidden || id == idTemp) {
                textBarsHidden = true;
                ll_bottom.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                ll_bottom2.setVisibility(View.GONE);

            }
        }
    };

    private TinyDB tinyDB;
    private ProgressDialog loader;
    private InterstitialAd fbFullAd;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        tinyDB = new TinyDB(this);
        loader = new ProgressDialog(this);
        loader.setMessage("Loading...");
        loader.setCancelable(false);
        editingBitmap = TemplateMirrorActivity.finalEditedImage;
        newbmpBrightContrast = editingBitmap;
        bindView();
        addText();
        StartInterstitialAd();
        // Left up until an ad callback dismisses it, on load or on failure.
        loader.show();


    }

    // For bright, contrast and color change pixel
    public void changeBitmapContrastBrightness() {
        // Maps slider positions to filter values. Brightness is progress minus 65, added to each
        // channel: 65 gives 0, 100 gives +35. Contrast is progress/100 + 1: 0 gives 1.0, no
        // change, and 50 gives 1.5. Saturation is (progress+18)/256: 238 gives 1.0, no change, and
        // 0 about 0.07, nearly gray.
        float brightness = sbBright.getProgress() - 65;
        float contrast = (sbContrast.getProgress()) / 100f + 1.0f;
        float saturationVal = (sbSaturate.getProgress() + 18) / 256f;

        // Stores the raw slider positions in Common's static fields, outside this activity.
        Common.brightno = sbBright.getProgress();
        Common.contrastno = sbContrast.getProgress();
        Common.saturationno = sbSaturate.getProgress();


        // Each of red, green and blue becomes channel*contrast + brightness, while alpha is kept.
        // For example, a red of 100 with contrast 1.5 and brightness 10 gives 160.
        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0});

        // First pass draws editingBitmap through the contrast and brightness filter into dest. It
        // always starts from editingBitmap, so repeated slider moves do not compound on earlier
        // results.
        Bitmap dest = Bitmap.createBitmap(editingBitmap.getWidth(), editingBitmap
                .getHeight(), editingBitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(editingBitmap, 0, 0, paint);


        // Second pass draws dest through a saturation matrix into a fresh newbmpBrightContrast, so
        // the result carries all three settings.
        newbmpBrightContrast = Bitmap.createBitmap(editingBitmap.getWidth(), editingBitmap
                .getHeight(), editingBitmap.getConfig());
        Canvas canvassatu = new Canvas(newbmpBrightContrast);
        ColorMatrix cmStatu = new ColorMatrix();
        cmStatu.setSaturation(saturationVal);
        Paint saturationPaint = new Paint();
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(cmStatu));
        canvassatu.drawBitmap(dest, 0, 0, saturationPaint);

        // The vignette is redrawn on every adjustment so the shown image keeps the current shade;
        // newbmpBrightContrast itself stays unshaded.
        applyVignette();
    }

    /**
     * Shades the adjusted picture from its edges inwards in colorforvignette (black while none is
     * picked): seekBar sets how dark the edges get, seekBar2 how far in the shade reaches.
     */
    private void applyVignette() {
        // Shades a mutable ARGB_8888 copy, so newbmpBrightContrast stays clean for the next
        // vignette change, and only iv_image shows the shaded result.
        Bitmap shaded = newbmpBrightContrast.copy(Bitmap.Config.ARGB_8888, true);
        int w = shaded.getWidth(), h = shaded.getHeight();
        int color = colorforvignette == 0 ? Color.BLACK : colorforvignette;
        // Edge opacity scales with seekBar: progress 40 of max 100 gives alpha 40*255/100 = 102,
        // and progress 0 gives a fully transparent edge, so there is no visible vignette.
        int edge = Color.argb(seekBar.getProgress() * 255 / seekBar.getMax(), Color.red(color), Color.green(color), Color.blue(color));
        // Fraction of the radius left clear: seekBar2 at 0 keeps the inner 0.7 clear, at half of
        // max the inner 0.35, and at max 0, so the shade then starts at the center.
        float clear = 0.7f * (1 - (float) seekBar2.getProgress() / seekBar2.getMax());
        Paint paint = new Paint();
        // Centered gradient whose radius is half the diagonal, reaching the edge color exactly at
        // the corners; a 600x800 image gets radius 500. Between the clear fraction and 1, the
        // color blends from transparent to edge.
        paint.setShader(new RadialGradient(w / 2f, h / 2f, (float) Math.hypot(w, h) / 2,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, edge}, new float[]{0, clear, 1}, Shader.TileMode.CLAMP));
        new Canvas(shaded).drawRect(0, 0, w, h, paint);
        iv_image.setImageBitmap(shaded);
    }

    /**
     * Binds the top buttons and the picture area and shows the source bitmap. It sizes main_frm to
     * the bitmap's pixel size and centers it, then wires the adjust, vignette and frame controls.
     */
    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        main_frm = (FrameLayout) findViewById(R.id.main_frm);
        main_frm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTouch.removeBorder();
                findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                removeBorderText();
                flagForTextNew = false;
                iv_save.setImageResource(R.drawable.ic_save);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                if (!textBarsHidden || id == idTemp) {
                    textBarsHidden = true;
                    ll_bottom.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    ll_bottom2.setVisibility(View.GONE);
                }
            }
        });
        iv_image = (ImageView) findViewById(R.id.iv_img);
        iv_image.setImageBitmap(editingBitmap);

        iv_frame = (ImageView) findViewById(R.id.iv_frame);
        setImages();
        // main_frm starts at the bitmap's exact pixel size, so frames and stickers line up with
        // the picture; onClick later resizes it to iv_image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(editingBitmap.getWidth(), editingBitmap.getHeight());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_frm.setLayoutParams(lp);

        bind_sub_BOttom();
    }

    private void StartInterstitialAd() {
        // AD_TYPE must be an integer string: 0 selects the AdMob interstitial, and any other value
        // selects the Facebook one.
        int ads_type = Integer.parseInt(tinyDB.getString(AppConstants.AD_TYPE));
        if (ads_type == 0) {
            //google ad's init
            loadGoogleIntertitial();
        } else {

            loadFbFullAd();
        }


    }

    public void loadGoogleIntertitial() {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(tinyDB.getString(AppConstants.ADMOB_INTERSTITIAL));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the interstitial as soon as it loads, after dismissing the loader opened
                // by onCreate or ll_done_Click.
                loader.dismiss();
                // Code to be executed when an ad finishes loading.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load only dismisses the loader; no retry is made.
                loader.dismiss();
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
            }
        });
    }

    private void loadFbFullAd() {
        // Create the interstitial unit with a placement ID
        fbFullAd = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID");
        fbFullAd.loadAd();
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loader.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Same contract as the AdMob path: the loader closes on load or on error, and the
                // ad is shown only once loaded.
                loader.dismiss();
                fbFullAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        };

        fbFullAd.setAdListener(listener);
    }

    /**
     * Binds the frame strip, the adjust and vignette icons and the five sliders; every slider acts
     * only when released.
     */
    private void bind_sub_BOttom() {

        ll_BottomBar = (LinearLayout) findViewById(R.id.ll_BottomBar);
        ll_adjust = (LinearLayout) findViewById(R.id.ll_adjust);
        ll_Vignette = (LinearLayout) findViewById(R.id.ll_Vignette);
        hlv_Frame = (HorizontalListView) findViewById(R.id.hlv_Frame);

        //For Frames
        setFrameList();

        imgiconBright = (ImageView) findViewById(R.id.imgiconBright);
        imgiconBright.setOnClickListener(ImageEditingActivity.this);
        imgiconContrast = (ImageView) findViewById(R.id.imgiconContrast);
        imgiconContrast.setOnClickListener(ImageEditingActivity.this);
        imgiconSaturate = (ImageView) findViewById(R.id.imgiconSaturate);
        imgiconSaturate.setOnClickListener(ImageEditingActivity.this);

        imgIntensity = (ImageView) findViewById(R.id.imgIntensity);
        imgIntensity.setOnClickListener(ImageEditingActivity.this);
        imgFeather = (ImageView) findViewById(R.id.imgFeather);
        imgFeather.setOnClickListener(ImageEditingActivity.this);
        colorvignette = (ImageView) findViewById(R.id.colorvignette);
        colorvignette.setOnClickListener(ImageEditingActivity.this);


        sbBright = (SeekBar) findViewById(R.id.seekBright);
        sbContrast = (SeekBar) findViewById(R.id.seekContrast);
        sbSaturate = (SeekBar) findViewById(R.id.seekSaturate);

        // All three adjustment sliders share one listener class, so a change on any of them reruns
        // the full pipeline using all three positions.
        sbContrast.setOnSeekBarChangeListener(new BrightBarChangeListener());
        sbBright.setOnSeekBarChangeListener(new BrightBarChangeListener());
        sbSaturate.setOnSeekBarChangeListener(new BrightBarChangeListener());

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the vignette is redrawn here, over the existing newbmpBrightContrast,
                // without rerunning the color passes.
                applyVignette();
            }
        });

        seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyVignette();
            }
        });

    }

    // Fill Frame List
    private void setFrameList() {
        setArraylistForFrame();
        frameAdapter = new FrameAdapter(ImageEditingActivity.this, frameList);
        hlv_Frame.setAdapter(frameAdapter);
        hlv_Frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Entry 0 is the "none" panel, which clears the frame overlay; any other entry
                // shows its full frame drawable over the picture in iv_frame.
                if (position == 0) {
                    iv_frame.setImageDrawable(null);
                } else {
                    iv_frame.setImageResource(frameList.get(position).getFrmId());
                }

            }
        });

    }

    // Store Image Position In Array List
    private void setArraylistForFrame() {
        frameList = new ArrayList<>();
        // Each FrameModel pairs a thumbnail with its full frame; index 0 reuses the "none" icon
        // for both.
        frameList.add(new FrameModel(R.drawable.ic_panel_none, R.drawable.ic_panel_none));
        frameList.add(new FrameModel(R.mipmap.thum1, R.mipmap.frame1));
        frameList.add(new FrameModel(R.mipmap.thum2, R.mipmap.frame2));
        frameList.add(new FrameModel(R.mipmap.thum3, R.mipmap.frame3));
        frameList.add(new FrameModel(R.mipmap.thum4, R.mipmap.frame4));
        frameList.add(new FrameModel(R.mipmap.thum5, R.mipmap.frame5));
        frameList.add(new FrameModel(R.mipmap.thum6, R.mipmap.frame6));
        frameList.add(new FrameModel(R.mipmap.thum7, R.mipmap.frame7));
        frameList.add(new FrameModel(R.mipmap.thum8, R.mipmap.frame8));
        frameList.add(new FrameModel(R.mipmap.thum9, R.mipmap.frame9));
        frameList.add(new FrameModel(R.mipmap.thum10, R.mipmap.frame10));
        frameList.add(new FrameModel(R.mipmap.thum11, R.mipmap.frame11));
        frameList.add(new FrameModel(R.mipmap.thum12, R.mipmap.frame12));
        frameList.add(new FrameModel(R.mipmap.thum13, R.mipmap.frame13));
        frameList.add(new FrameModel(R.mipmap.thum14, R.mipmap.frame14));
        frameList.add(new FrameModel(R.mipmap.thum15, R.mipmap.frame15));
        frameList.add(new FrameModel(R.mipmap.thum16, R.mipmap.frame16));
    }

    // Load the passed image
    private void setImages() {
        iv_image.setImageBitmap(editingBitmap);
    }

    @Override
    public void onClick(View view) {
        // Every click first resizes main_frm to iv_image's current on-screen size, replacing the
        // bitmap-pixel size set in bindView, so the saved capture matches what is on screen.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iv_image.getWidth(), iv_image.getHeight());
        main_frm.setLayoutParams(lp);
        switch (view.getId()) {
            case R.id.colorvignette:
                colorvignette.setImageResource(R.drawable.ic_colorpicker);
                imgIntensity.setImageResource(R.drawable.a_start);
                imgFeather.setImageResource(R.drawable.a_feather2);
                seekBar.setVisibility(View.VISIBLE);
                seekBar2.setVisibility(View.GONE);

                setBackgroundColor();
                break;

            case R.id.imgFeather:
                colorvignette.setImageResource(R.drawable.ic_colorpicker2);
                imgFeather.setImageResource(R.drawable.a_feather);
                imgIntensity.setImageResource(R.drawable.a_start);

                seekBar2.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.GONE);

                break;

            case R.id.imgIntensity:
                colorvignette.setImageResource(R.drawable.ic_colorpicker2);
                imgIntensity.setImageResource(R.drawable.ic_center_focus_strong_black_24dp);
                imgFeather.setImageResource(R.drawable.a_feather2);
                seekBar.setVisibility(View.VISIBLE);
                seekBar2.setVisibility(View.GONE);
                break;
            case R.id.imgiconBright:
                imgiconBright.setImageResource(R.drawable.briw);
                imgiconContrast.setImageResource(R.drawable.cont);
                imgiconSaturate.setImageResource(R.drawable.sat);
                sbBright.setVisibility(View.VISIBLE);
                sbContrast.setVisibility(View.GONE);
                sbSaturate.setVisibility(View.GONE);
                break;
            case R.id.imgiconContrast:
                imgiconBright.setImageResource(R.drawable.bri);
                imgiconContrast.setImageResource(R.drawable.contw);
                imgiconSaturate.setImageResource(R.drawable.sat);
                sbBright.setVisibility(View.GONE);
                sbContrast.setVisibility(View.VISIBLE);
                sbSaturate.setVisibility(View.GONE);
                break;
            case R.id.imgiconSaturate:
                imgiconBright.setImageResource(R.drawable.bri);
                imgiconContrast.setImageResource(R.drawable.cont);
                imgiconSaturate.setImageResource(R.drawable.satw);
                sbBright.setVisibility(View.GONE);
                sbContrast.setVisibility(View.GONE);
                sbSaturate.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_back:
                // Resets the vignette color to 0, which applyVignette reads as black. The field is
                // static, so without this a color picked here would carry into the next opening of
                // this screen.
                colorforvignette = 0;
                finish();
                break;
            case R.id.iv_save:
                // Has two roles. Outside text editing it saves the picture; while a text is being
                // edited it closes text editing the same way a tap on empty picture area does.
                if (!flagForTextNew) {
                    loader.show();
                    openAnimation();
                    Create_save_image();
                } else {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                    removeBorderText();
                    onTouch.removeBorder();
                    flagForTextNew = false;
                    iv_save.setImageResource(R.drawable.ic_save);
                    colorPicker.setVisibility(View.GONE);
                    hlv_font.setVisibility(View.GONE);
                    gv_font2.setVisibility(View.GONE);
                    ll_dialog1.setVisibility(View.GONE);
                    ll_drwr.setVisibility(View.GONE);
                    if (!textBarsHidden || id == idTemp) {
                        textBarsHidden = true;
                        ll_bottom.setVisibility(View.GONE);
                        colorPicker.setVisibility(View.GONE);
                        ll_bottom2.setVisibility(View.GONE);
                    }
                }

                break;
            // Each bottom tool first runs openAnimation, which hides the other panels, then shows
            // its own, so only one tool panel is open at a time.
            case R.id.ll_Edit:
                openAnimation();
                ll_adjust.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_vignette_main:
                openAnimation();
                ll_Vignette.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_frame:
                openAnimation();
                hlv_Frame.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_sticker:
                openAnimation();
                // Empties the shared selection before AddStickerActivity fills it, so
                // onActivityResult adds only the stickers chosen this time.
                Glob_Sticker.SelectedSticker.clear();
                Intent intent = new Intent(ImageEditingActivity.this, AddStickerActivity.class);
                startActivityForResult(intent, FROM_STICKER);
                break;
            case R.id.ll_text:
                openAnimation();
                selectText();
                break;
        }
    }

    /**
     * Common preamble of the bottom-bar tools: it clears sticker and text borders, closes the
     * adjust, vignette and frame panels, and replays the bottom bar animation.
     */
    private void openAnimation() {
        onTouch.removeBorder();
        removeBorderText();
        ll_adjust.setVisibility(View.GONE);
        ll_Vignette.setVisibility(View.GONE);
        hlv_Frame.setVisibility(View.GONE);
        ll_BottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_bottom));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request 11 is ShareActivity; an OK result closes this screen as well and passes OK
            // back to its caller.
            if (requestCode == 11) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == FROM_STICKER) {

                // Adds one StickerView for each selected sticker and makes each the edited one in
                // turn, so after the loop only the last one added is in edit mode.
                for (int i = 0; i < Glob_Sticker.SelectedSticker.size(); i++) {
                    final StickerView stickerView = new StickerView(this);
                    stickerId = Glob_Sticker.SelectedSticker.get(i).getStickerId();
                    stickerView.setImageResource(stickerId);

                    stickerView.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            mStickers.remove(stickerView);
                            main_frm.removeView(stickerView);
                        }

                        @Override
                        public void onEdit(StickerView stickerView) {
                            // Swaps edit mode from the current sticker to the touched one;
                            // mCurrentView is never null here because adding a sticker always sets
                            // it.
                            mCurrentView.setInEdit(false);
                            mCurrentView = stickerView;
                            mCurrentView.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            // Moves the sticker to the end of mStickers; a sticker already last is
                            // left alone. Only the list order changes here, not the views' drawing
                            // order in main_frm.
                            int position = mStickers.indexOf(stickerView);
                            if (position == mStickers.size() - 1) {
                                return;
                            }
                            StickerView stickerTemp = (StickerView) mStickers.remove(position);
                            mStickers.add(mStickers.size(), stickerTemp);
                        }
                    });

                    // The params passed to addView are the ones the view keeps, so each sticker is
                    // added full size over main_frm with centered gravity, replacing the 200x200
                    // params set just before.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));

                    main_frm.addView(stickerView, layoutParams);
                    mStickers.add(stickerView);
                    setCurrentEdit(stickerView);
                    removeBorderText();
                }
            }
        }
    }

    /**
     * Makes one image sticker the edited one, taking edit mode away from the previous one if there
     * is any.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    private void Create_save_image() {
        // Captures everything in main_frm (picture, vignette, frame, stickers and texts) and then
        // trims the fully transparent margins around it.
        finalBitmap = getMainFrameBitmap(main_frm);
        finalBitmap = CropBitmapTransparency(finalBitmap);
        Utility.finalBitmap = finalBitmap;
        boolean saved = saveImage(Utility.finalBitmap);
        loader.dismiss();
        // On a failed write the user sees a toast and ShareActivity is not opened.
        if (!saved) {
            // nothing was written, so there is nothing to share
            Toast.makeText(this, R.string.error_savefile, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        startActivityForResult(intent, 11);
    }

    // For remove margin while save
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // Finds the bounding box of pixels whose alpha is above 0. For a 100x100 bitmap whose
        // opaque pixels span x 10 to 89 and y 5 to 94, the crop starts at (10,5) and is 80 wide
        // and 90 high. Each pixel is read once with getPixel.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // If no pixel had alpha above 0, max stays -1 while min stays at the full size, so this
        // test catches a fully transparent bitmap.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);

    }


    //For Original Bitmap in Main Frame Layout
    private Bitmap getMainFrameBitmap(FrameLayout main_frm) {
        // Renders the layout and all its children into a new ARGB_8888 bitmap. main_frm must
        // already be laid out, because a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(main_frm.getWidth(), main_frm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        main_frm.draw(canvas);
        return bitmap;
    }

    // Save Image in Folder; false when the file could not be written
    private boolean saveImage(Bitmap photo) {
        Log.v("TAG", "saveImageInCache is called");
        File externalRoot = Environment.getExternalStorageDirectory();

        String root = externalRoot.getAbsolutePath();
        // Target folder is Utility.Edit_Folder_name/PIP_Mirror under external storage; mkdirs
        // creates any missing parents, and a failure there surfaces when the stream is opened.
        File destFile = new File(root + "/" + Utility.Edit_Folder_name + "/PIP_Mirror");
        destFile.mkdirs();
        // Names the file from the current time to the second, yyyyMMdd_HHmmss.jpg, so two saves in
        // the same second write to the same file and the later one replaces it.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = df.format(new Date());
        String frameName = date + ".jpg";
        File file = new File(destFile, frameName);
        file.renameTo(file);
        String cacheUri = "file://" + root + "/" + Utility.Edit_Folder_name + "/PIP_Mirror" + "/" + frameName;
        // The share path is set before writing, so it is already filled in even when the write
        // then fails.
        Utility.urlForShareImage = root + "/" + Utility.Edit_Folder_name + "/PIP_Mirror" + "/" + frameName;
        Log.d("cache uri=", cacheUri);
        try {
            OutputStream fOut = new FileOutputStream(file);
            // Written as JPEG at quality 100; JPEG has no alpha, so any transparent pixels left
            // after cropping are written opaque.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    // Color picker dialog for the vignette color
    private void setBackgroundColor() {

        // Opens a flower-style color wheel for the vignette. It always starts at
        // currentBackgroundColor, which this code never changes from white.
        ColorPickerDialogBuilder
                .with(ImageEditingActivity.this)
                .initialColor(currentBackgroundColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // OK stores the choice in the static colorforvignette and redraws the
                        // vignette at once with the current slider values.
                        colorforvignette = selectedColor;
                        applyVignette();
                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (sb == null) {
                                        sb = new StringBuilder("Color List:");
                                    }
                                    sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }

                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    // Open dialog For Text
    private void selectText() {
        // Starts a new text: it hides the main bottom bar and the font and color panels, then
        // opens the empty dialog in add mode.
        findViewById(R.id.ll_bottom_main).setVisibility(View.GONE);
        colorPicker.setVisibility(View.GONE);
        hlv_font.setVisibility(View.GONE);
        gv_font2.setVisibility(View.GONE);
        ll_drwr.setVisibility(View.GONE);
        flagForEdit = false;
        openTextDialog("");
    }

    // Fill font lists and color list, and bind the text editing controls
    private void addText() {
        findViewById(R.id.hello).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_add_text)).setImageResource(R.mipmap.ic_add_text2);
        ((ImageView) findViewById(R.id.iv_edit)).setImageResource(R.mipmap.ic_edit);
        ((ImageView) findViewById(R.id.iv_flip_vert)).setImageResource(R.mipmap.ic_flip_vert);
        ((ImageView) findViewById(R.id.iv_flip_hori)).setImageResource(R.mipmap.ic_flip_hori);
        ((ImageView) findViewById(R.id.iv_front)).setImageResource(R.mipmap.ic_flip_to_front);
        ((ImageView) findViewById(R.id.btndelete)).setImageResource(R.mipmap.ic_delete);
        ((ImageView) findViewById(R.id.iv_font)).setImageResource(R.mipmap.ic_font_new);
        ((ImageView) findViewById(R.id.iv_text_color)).setImageResource(R.mipmap.format_color_fill);

        ColorList = new ArrayList<ColorModel>();
        // Index 0 carries an icon drawable instead of a swatch; the other entries hold a color
        // resource used as both swatch and text color.
        ColorList.add(new ColorModel(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_add_text2), getResources().getInteger(R.integer.trans)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c3), getResources().getInteger(R.integer.c3)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c1), getResources().getInteger(R.integer.c1)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c2), getResources().getInteger(R.integer.c2)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c4), getResources().getInteger(R.integer.c4)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c5), getResources().getInteger(R.integer.c5)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c6), getResources().getInteger(R.integer.c6)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c7), getResources().getInteger(R.integer.c7)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c8), getResources().getInteger(R.integer.c8)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c9), getResources().getInteger(R.integer.c9)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c10), getResources().getInteger(R.integer.c10)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c11), getResources().getInteger(R.integer.c11)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c12), getResources().getInteger(R.integer.c12)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c13), getResources().getInteger(R.integer.c13)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c14), getResources().getInteger(R.integer.c14)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c15), getResources().getInteger(R.integer.c15)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c16), getResources().getInteger(R.integer.c16)));

        sub_font = new ArrayList<>();
        sub_font.add("AbrahamLincoln");
        sub_font.add("Airship 27-Regular");
        sub_font.add("Arvil_Sans");
        sub_font.add("Bender-Inline");
        sub_font.add("BLANCH_CONDENSED");
        sub_font.add("cubano-regular-webfont");
        sub_font.add("Franchise-Bold");
        sub_font.add("GearedSlab");
        sub_font.add("governor");
        sub_font.add("Haymaker");
        sub_font.add("Liberator");
        sub_font.add("MavenProLight-200");
        sub_font.add("mensch");
        sub_font.add("Muncie");
        sub_font.add("Sullivan-Regular");
        sub_font.add("Tommaso");
        sub_font.add("ValenciaRegular");
        sub_font.add("vevey");

        textDialog = new Dialog(this);
        textDialog.getWindow();
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.dialog);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        iv_align = (ImageView) textDialog.findViewById(R.id.iv_align);
        iv_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the dialog text alignment 1 to 2 to 0 and back to 1, changing the icon
                // and the EditText gravity together. The chosen gravity is copied to the sticker
                // when the text is confirmed.
                if (flagForAlign == 0) {
                    flagForAlign = 1;
                    iv_align.setImageResource(R.mipmap.ic_align_center);
                    ed_ittext.setGravity(17);
                } else if (flagForAlign == 1) {
                    flagForAlign = 2;
                    iv_align.setImageResource(R.mipmap.ic_align_right);
                    ed_ittext.setGravity(5);
                } else {
                    flagForAlign = 0;
                    iv_align.setImageResource(R.mipmap.ic_align_left);
                    ed_ittext.setGravity(3);
                }

            }
        });


        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom2 = (LinearLayout) findViewById(R.id.ll_bottom2);
        colorPicker = (HorizontalListView) findViewById(R.id.text_picker);
        hlv_font = (HorizontalListView) findViewById(R.id.hlv_font);
        gv_font2 = (GridView) findViewById(R.id.gv_font2);
        ll_drwr = (LinearLayout) findViewById(R.id.ll_drwr);
        tv_text = (TextView) findViewById(R.id.tv_text);
        ll_dialog1 = (LinearLayout) textDialog.findViewById(R.id.dialog1);

        seek_text_size = (SeekBar) textDialog.findViewById(R.id.seek_text_size);
        // Starts the dialog text size at 30 on a 0 to 100 scale; openTextDialog resets it to 30 on
        // every opening.
        seek_text_size.setProgress(30);
        seek_text_size.setMax(100);
        seek_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sizes of 15 or less are raised to 16, so dragging to 10 previews the text at 16.
                // ll_done_Click applies the same floor to the sticker.
                if (progress <= 15) {
                    progress = 16;
                }
                ed_ittext.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        colorAdapter = new ColorAdapter(this, ColorList);
        colorPicker.setAdapter(colorAdapter);
        colorPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Palette taps use two steps. The first tap on an entry applies its color to the
                // current text, or to its background in background mode, and records pos. Tapping
                // that entry again opens the full picker and clears the flag for that mode.
                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();
                // Example: tap 3 applies color 3 and sets pos 3; tapping 3 again opens the picker;
                // tapping 5 then applies color 5 and sets pos 5.
                if ((flagForColorPicker1 || flagForColorPicker2) && (position == pos)) {
                    if (flagforText && (position == pos)) {
                        ColorPickerDialogBuilder
                                .with(ImageEditingActivity.this)
                                .setTitle("Choose color")
                                .initialColor(text_color)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(new OnColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int selectedColor) {

                                    }
                                })
                                .setPositiveButton("ok", new ColorPickerClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        tempText.setTextColor(selectedColor);
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .build()
                                .show();
                        flagForColorPicker1 = false;
                    } else if (flagForBG && (position == pos)) {
                        ColorPickerDialogBuilder
                                .with(ImageEditingActivity.this)
                                .setTitle("Choose color")
                                .initialColor(text_color)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(new OnColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int selectedColor) {
                                    }
                                })
                                .setPositiveButton("ok", new ColorPickerClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        main_frm.findViewById(id).setBackgroundColor(selectedColor);
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .build()
                                .show();
                        flagForColorPicker2 = false;
                    }

                } else {
                    // Applies the swatch color directly. Text mode colors tempText, while
                    // background mode colors the view whose id is id inside main_frm.
                    if (flagforText) {
                        text_color = ColorList.get(position).getTextColor();
                        tempText.setTextColor(text_color);
                        flagForColorPicker1 = true;
                        pos = position;
                    } else if (flagForBG) {
                        text_color = ColorList.get(position).getTextColor();
                        main_frm.findViewById(id).setBackgroundColor(text_color);
                        flagForColorPicker2 = true;
                        pos = position;
                    }
                }
            }
        });

        fontAdapter1 = new FontAdapter1(this, fonts, sub_font);
        hlv_font.setAdapter(fontAdapter1);
        hlv_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontAdapter1.setSelectedPosition(position);
                fontAdapter1.notifyDataSetChanged();
                // Loads the typeface from assets on each tap and applies it to tempText, the text
                // the bars are acting on.
                type = Typeface.createFromAsset(getAssets(), fonts[position]);
                tempText.setTypeface(type);
            }
        });
        fontAdapter2 = new FontAdapter2(this, fonts, sub_font);
        gv_font2.setAdapter(fontAdapter2);
        gv_font2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontAdapter2.setSelectedPosition(position);
                fontAdapter2.notifyDataSetChanged();
                type = Typeface.createFromAsset(getAssets(), fonts[position]);
                tempText.setTypeface(type);
                // Picking from the grid collapses it: the slide-in animation plays and the grid is
                // hidden 300 ms later, and flagForDrwr is set so the next toggle shows it again.
                flagForDrwr = false;

                gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gv_font2.setVisibility(View.GONE);
                    }
                }, 300);

            }
        });

        ll_drwr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.VISIBLE);
                hlv_font.setVisibility(View.VISIBLE);
                // Toggles the font grid: it either slides the grid away and hides it 300 ms later,
                // or shows it again with the slide-up animation. The strip list hlv_font stays
                // visible in both cases.
                if (flagForDrwr) {
                    flagForDrwr = false;
                    gv_font2.setVisibility(View.VISIBLE);
                    gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gv_font2.setVisibility(View.GONE);
                        }
                    }, 300);

                } else {
                    flagForDrwr = true;
                    gv_font2.setVisibility(View.VISIBLE);
                    gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                }
            }
        });

        findViewById(R.id.iv_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPicker.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                animationBottomBar("fontclose", "fontdone", "Font");
                fontAdapter1.notifyDataSetChanged();
                fontAdapter2.notifyDataSetChanged();
                // Opens the font strip and grid and the ll_drwr toggle for the current text, with
                // the title "Font", and refreshes selectedText from index id.
                selectedText = arrayTextModel.get(id).getText();
                hlv_font.setVisibility(View.VISIBLE);
                gv_font2.setVisibility(View.VISIBLE);
                ll_drwr.setVisibility(View.VISIBLE);
                hlv_font.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
            }
        });

        findViewById(R.id.btndelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the current text's view from main_frm. Its arrayTextModel entry stays,
                // so the ids of later texts keep matching their indices. The screen then leaves
                // text editing.
                View v = main_frm.findViewById(id);

                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                main_frm.removeView(v);
                removeBorderText();
                if (!textBarsHidden || id == idTemp) {
                    textBarsHidden = true;
                    ll_bottom.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    ll_bottom2.setVisibility(View.GONE);
                }
                ll_dialog1.setVisibility(View.GONE);
                flagForTextNew = false;
                iv_save.setImageResource(R.drawable.ic_save);
                findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);


            }
        });
        findViewById(R.id.iv_add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_frm.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                flagForEdit = false;
                openTextDialog("");

            }
        });

        findViewById(R.id.iv_text_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_frm.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                colorAdapter.notifyDataSetChanged();
                animationBottomBar("Colorclose", "Colordone", "Color");
                flagforText = true;
                flagForBG = false;
                // Text color mode: the palette will act on this text view, fetched again from
                // arrayTextModel at index id.
                tempText = arrayTextModel.get(id).getStickerTextView();
                colorPicker.setVisibility(View.VISIBLE);
                colorPicker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));

            }
        });
        findViewById(R.id.iv_text_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_frm.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                colorAdapter.notifyDataSetChanged();
                animationBottomBar("BgColorclose", "BgColordone", "Bg Color");
                // Background mode: the palette colors the background of the view with id in
                // main_frm; tempText is not touched.
                flagForBG = true;
                flagforText = false;
                colorPicker.setVisibility(View.VISIBLE);
                colorPicker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
            }
        });
        findViewById(R.id.iv_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = main_frm.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                // Moves the current text to the top of main_frm's drawing order, above image
                // stickers and other texts.
                v.bringToFront();
            }
        });
        findViewById(R.id.iv_flip_hori).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = main_frm.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                // Mirrors the text left to right; a second tap turns it back.
                v.setScaleX(-v.getScaleX());

            }
        });
        findViewById(R.id.iv_flip_vert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = main_frm.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                // Mirrors the text top to bottom; a second tap turns it back.
                v.setScaleY(-v.getScaleY());

            }
        });
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_frm.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                // Reopens the dialog with the current text; flagForEdit makes ll_done_Click update
                // this text instead of adding a new one.
                flagForEdit = true;
                openTextDialog(selectedText);
            }
        });
        findViewById(R.id.ll_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_frm.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                ll_done_Click();
            }
        });
        findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_frm.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                // Every branch resets the bar to the plain "Text" title with the close and done
                // icons hidden. Closing the text dialog also leaves edit mode and slides the
                // dialog panel away.
                if (stringForClose.matches("textDialogclose")) {
                    flagForEdit = false;
                    animationBottomBar("", "", "Text");
                    ll_dialog1.setVisibility(View.GONE);
                    ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));

                } else if (stringForClose.matches("fontclose")) {
                    animationBottomBar("", "", "Text");

                } else {
                    animationBottomBar("", "", "Text");
                }
            }

        });

    }

    /**
     * Prepares and shows the full-screen text dialog. The size is reset to 30, the gravity to
     * center, and the field is filled with currentText, with the cursor at its end.
     */
    private void openTextDialog(CharSequence currentText) {
        ll_dialog1.setVisibility(View.VISIBLE);
        ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
        seek_text_size.setProgress(30);

        ll_closedialog = (LinearLayout) textDialog.findViewById(R.id.ll_closedialog);
        // The close and done listeners are set again on each opening, replacing the previous ones.
        // Close shows the main bottom bar again only when adding a text, not when editing one.
        ll_closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagForEdit) {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                }
                textDialog.dismiss();

            }
        });
        ll_donedialog = (LinearLayout) textDialog.findViewById(R.id.ll_donedialog);
        ll_donedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_done_Click();
            }
        });
        // Tags the bar so that ll_done_Click takes the text confirm branch and ll_close the dialog
        // close branch.
        animationBottomBar("textDialogclose", "textdialogdone", "Text");

        ed_ittext = (EditText) textDialog.findViewById(R.id.edittext);
        ed_ittext.setTextSize(30);
        ed_ittext.requestFocus();
        ed_ittext.setGravity(Gravity.CENTER);


        ed_ittext.setText(currentText);
        ed_ittext.setSelection(ed_ittext.getText().length());


        ed_ittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter confirms the text like the done button. Back only shows the main bottom
                // bar again; returning true marks the key as handled.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ll_done_Click();
                    return true;
                } else if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_BACK)) {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });
        textDialog.show();

        // Stretches the dialog window to fill the screen; this runs after show, once the dialog
        // has its window attributes.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = textDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        tv_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
        main_frm.invalidate();


    }

    private void animationBottomBar(String closeTag, String doneTag, String title) {
        stringForClose = closeTag;
        stringForDone = doneTag;
        stringForText = title;
        tv_text.setText(stringForText);
        tv_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));

        // matches takes a regular expression, and only the empty string matches "", so an empty
        // close tag hides the close and done icons.
        if (stringForClose.matches("")) {
            findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_done).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_done).setVisibility(View.VISIBLE);
        }
    }

    private void ll_done_Click() {
        // Confirms the dialog text. Empty input only shows a toast and keeps the dialog open.
        // Otherwise it closes the dialog and loads another interstitial, then updates the current
        // text or adds a new one; after both paths stickerText, id, selectedText and tempText
        // point at that text.
        if (stringForDone.matches("textdialogdone")) {
            if (ed_ittext.getText().toString().equals("")) {
                Toast.makeText(ImageEditingActivity.this, "add text first", Toast.LENGTH_SHORT).show();
            } else {
                animationBottomBar("", "", "Text");
                // Each confirmed text starts another interstitial load, with the loader shown
                // until that load succeeds or fails.
                loader.show();
                StartInterstitialAd();
                flagForTextNew = true;
                iv_save.setImageResource(R.mipmap.ic_done_text);
                textDialog.dismiss();
                onTouch.removeBorder();
                ll_dialog1.setVisibility(View.GONE);
                ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));

                String text = ed_ittext.getText().toString();

                // The edit path updates the selected text's StickerTextView, taken into stickerText,
                // and stores it back at index id. No new view or id is created.
                if (flagForEdit) {
                    flagForEdit = false;
                    stickerText = arrayTextModel.get(id).getStickerTextView();

                    // The sticker takes the on-screen size of the dialog's EditText, centered in
                    // main_frm.
                    stickerText.setLayoutParams(new FrameLayout.LayoutParams(
                            ed_ittext.getWidth(), ed_ittext.getHeight(), Gravity.CENTER));
                    stickerText.setText(text);
                    stickerText.setGravity(ed_ittext.getGravity());

                    if (seek_text_size.getProgress() <= 15) {
                        seek_text_size.setProgress(16);
                    }
                    stickerText.setTextSize(seek_text_size.getProgress());
                    // Editing resets the text color to white, so a color chosen earlier from the
                    // palette has to be picked again.
                    stickerText.setTextColor(Color.WHITE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));

                    // Replaces the entry at index id with a new TextModel for the same view and
                    // id, keeping the list index equal to the id.
                    arrayTextModel.set(id, new TextModel(id, stickerText, text));
                    selectedText = arrayTextModel.get(id).getText();
                    tempText = arrayTextModel.get(id).getStickerTextView();

                } else {
                    removeBorderText();
                    stickerText = new StickerTextView(getApplicationContext(), onTouchSticker2);
                    stickerText.setLayoutParams(new FrameLayout.LayoutParams(
                            ed_ittext.getWidth(), ed_ittext.getHeight(), Gravity.CENTER));
                    stickerText.setText(text);
                    stickerText.setGravity(ed_ittext.getGravity());
                    if (seek_text_size.getProgress() <= 15) {
                        seek_text_size.setProgress(16);
                    }
                    stickerText.setTextSize(seek_text_size.getProgress());
                    stickerText.setTextColor(Color.WHITE);
                    // The new view's id, the current id and its list index are all count, which
                    // holds only as long as entries are only ever appended, as this method does.
                    stickerText.setId(count);
                    id = count;

                    // Added last, so a new text draws above the picture, the frame, existing
                    // stickers and earlier texts.
                    main_frm.addView(stickerText);

                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    stickerText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                    arrayTextModel.add(new TextModel(count, stickerText, text));
                    selectedText = arrayTextModel.get(id).getText();
                    tempText = arrayTextModel.get(id).getStickerTextView();
                    count++;
                }


                // Tapping a text view makes it current: id and selectedText are taken from the
                // view's id, which is also its list index.
                stickerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        id = view.getId();
                        selectedText = arrayTextModel.get(view.getId()).getText();
                        tempText = arrayTextModel.get(id).getStickerTextView();
                    }
                });

            }
        } else if (stringForDone.matches("fontdone")) {
            animationBottomBar("", "", "Text");
        } else {
            animationBottomBar("", "", "Text");
        }
    }

    // remove border from text stickers
    private void removeBorderText() {
        // Hides the controls of every text still shown; for a deleted text findViewById returns
        // null, and instanceof is false for null, so it is skipped.
        for (int i = 0; i < arrayTextModel.size(); i++) {
            View v = main_frm.findViewById(arrayTextModel.get(i).getId());
            if (v instanceof StickerTextView) {
                ((StickerTextView) v).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Reruns the adjustment pipeline only when a slider is released, not on each progress tick,
     * because every run draws two full-size bitmaps and the vignette copy.
     */
    class BrightBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            changeBitmapContrastBrightness();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }


}
