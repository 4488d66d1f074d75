/*
 * Shows a single picture in a MirrorView and lets the user restyle it with tool bars: 2D
 * templates, 3D templates, aspect ratio, colour filters, move/zoom and borders. The picture comes
 * from an ACTION_SEND image, from a "uri" string extra, or from the application's swap bitmap.
 * Each bar is created fresh and placed in the toolbar frame. Every opener first calls
 * resetBarViewStats, which disposes and removes all bars, and resetBarButton, which clears the
 * button highlights, so one bar shows at a time. Three sliders recolour the whole mirror. Saving
 * captures and trims the image container, then hands it to ImageEditingActivity through a static
 * field.
 */
package bravetor.pipmirror.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.pipmirror.AsyncBitmapCropExecute;
import bravetor.pipmirror.BottomBar;
import bravetor.pipmirror.CameraTakenUri;
import bravetor.pipmirror.Common;
import bravetor.pipmirror.Filters.FilterBarView;
import bravetor.pipmirror.Filters.GPUFilterRes;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.InstaTextView.InstaTextView;
import bravetor.pipmirror.MirrorView.MirrorTemplate3dBarView;
import bravetor.pipmirror.MirrorView.MirrorTemplateBarView;
import bravetor.pipmirror.MirrorView.MirrorTemplateManager;
import bravetor.pipmirror.MirrorView.MirrorView;
import bravetor.pipmirror.MirrorView.MoveBarView;
import bravetor.pipmirror.OnBitmapCropListener;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StickerBar.ViewStickerBar;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.View.MirrorBorderBarView;
import bravetor.pipmirror.View.OnClickLayoutMask;
import bravetor.pipmirror.View.WBBorderRes;
import bravetor.pipmirror.View.WBRes;
import bravetor.pipmirror.constants.AppConstants;
import bravetor.pipmirror.ratio.RatioBarView;
import bravetor.pipmirror.splash_webservices.utils.TinyDB;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class TemplateMirrorActivity extends Activity {
    private static final int MY_REQUEST_CODE = 5;
    /**
     * Static, so the last ratio set by setMirrorRatio is shared by every instance and read through
     * getMirrorRatioWidth/Height. It starts at 1:1 and is never set to zero, because
     * setMirrorRatio returns early on a zero side.
     */
    private static int MirrorRatioWidth = 1;
    private static int MirrorRatioHeight = 1;
    static final int TEXT_ACTIVITY_REQUEST_CODE = 5;
    /**
     * Filled by create_Save_Image just before ImageEditingActivity is started with an intent that
     * carries no extras. The field stays set after this activity finishes.
     */
    public static Bitmap finalEditedImage;
    public static String urlForShareImage;
    /**
     * Request code for the ImageEditingActivity launch. When a result arrives with this code,
     * onActivityResult sets RESULT_OK and finishes this activity, whatever result code came back.
     */
    public static final int FINAL_SAVE = 20;
    MoveBarView bar_move;
    FrameLayout vltMain;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    ImageView ivBack, ivSave;
    MirrorTemplateBarView mTemplateBarView;
    MirrorTemplate3dBarView mTemplate3dBarView;
    MirrorView mirrorView;
    Uri imageUri;
    Bitmap mSrcBitmap;
    MirrorBorderBarView mBorderBarView;
    FilterBarView mFilterBarView;
    MirrorTemplateManager mirrormanager;
    private FrameLayout frame;
    private LinearLayout bt_back;
    private LinearLayout bt_share;
    private BottomBar mBottom_bar;
    private RelativeLayout rootview;
    /**
     * Bottom margin, in dp, given to the toolbar while a sub bar is open. fitforPad raises it to
     * 80 on pad screens. resetBarViewStats sets 70 dp instead when every bar is closed.
     */
    private int bottomBarHeightDp = 50;
    private View bt_filter;
    private RatioBarView ratioBarView;
    private View bt_sticker;
    private View bt_label;
    private View bt_ratio;
    private View bt_move;
    private View bt_template;
    private View bt_template3d;
    private FrameLayout toolbar;
    private InstaTextView instaTextView;
    private View bottom_border;
 TextView txtmessage;

    /**
     * Pixel size of the mirror, written only by setMirrorRatio. It is passed to every
     * setMirrorStyle call and acts as a lower bound on the decode width in handleCropAndSetImage,
     * so setMirrorRatio must run before either of those.
     */
    private int containerHeight = 0;
    private int containerWidth = 0;
    int curretShapePostion;
    int curretShapeAlpha = 200;
    boolean isCropedImage = false;
    /**
     * Lets only the first successful setMirrorRatio call push the container up by part of the
     * spare screen height; every later call adds no offset. A call with a zero side also clears
     * it.
     */
    private boolean isFirstSetRotation = true;
    private boolean isShowSubBar = false;
    private ViewStickerBar mViewStickerBar;
    RectF textViewRect;
    SeekBar sbBright, sbContrast, sbSaturate;
    private TinyDB tinyDB;
    private com.facebook.ads.InterstitialAd fbFullAd;
    LinearLayout ll_Brightness;
    ImageView iconbri, iconcon, iconsat;
    private ProgressDialog loader;
    /**
     * Selected positions for each bar. Bars are rebuilt on every open, so these carry the user's
     * choice from one opening to the next. Each is written from the bar's listener, or, for the
     * ratio bar, in resetBarViewStats.
     */
    private int templateSelectItem;
    private int template3dSelectItem;
    private int ratioSelectItem;
    private int borderSelectItem;
    private int filterSelectItem;
    private int stickerId;
    RelativeLayout constLayout;
    Bitmap shareBitmap = null;


    /**
     * Returns true only when the system reports an active network that is connected or connecting.
     * It returns false when there is no active network at all.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Reads all three sliders and maps them to colour terms. Example: bright 150 adds 50 to each
     * channel, contrast 10 multiplies channels by 20/10 = 2, and saturate 0 gives
     * setSaturation(0), which is grey. The matrix is rebuilt from scratch on each call, so effects
     * never stack across calls.
     */
    public void changeBitmapContrastBrightness() {
        float brightness = (sbBright.getProgress() - 100);
        float contrast = (sbContrast.getProgress() + 10);
        float saturation = (sbSaturate.getProgress() - 100);

        // The raw slider positions, not the derived offsets, are stored in Common's static fields.
        Common.brightno = sbBright.getProgress();
        Common.contrastno = sbContrast.getProgress();
        Common.saturationno = sbSaturate.getProgress();

        // Each RGB channel becomes channel * contrast / 10 + brightness, then the saturation is
        // scaled by (saturation + 100) / 100, over the whole mirror: the sliders' starting
        // positions (100, 0, 100) change nothing.
        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast / 10, 0, 0, 0, brightness,
                0, contrast / 10, 0, 0, brightness,
                0, 0, contrast / 10, 0, brightness,
                0, 0, 0, 1, 0});
        ColorMatrix saturate = new ColorMatrix();
        saturate.setSaturation((saturation + 100) / 100);
        cm.postConcat(saturate);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // The filter is applied as the paint of a software layer, so it tints everything the
        // mirror view draws, not one bitmap. Each call replaces the previous layer paint.
        mirrorView.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    /**
     * Order matters. Sliders and icons are wired first, then the image source is resolved.
     * initView then sizes the container through setMirrorRatio(1,1), and only after that is the
     * image loaded, because loading reads containerWidth and containerHeight. The template bar is
     * opened last as the default tool.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_mirror);
        tinyDB = new TinyDB(this);
        // The loader cannot be cancelled by the user. It is shown before an interstitial request
        // and dismissed only in the ad callbacks.
        loader = new ProgressDialog(this);
        loader.setMessage("Loading...");
        loader.setCancelable(false);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
         sbBright = (SeekBar) findViewById(R.id.seekBright);
         sbContrast = (SeekBar) findViewById(R.id.seekContrast);
         sbSaturate = (SeekBar) findViewById(R.id.seekSaturate);


        // All three sliders share one listener type. The recolour runs only when a drag ends, not
        // on every progress step.
        sbContrast.setOnSeekBarChangeListener(new BrightBarChangeListener());
        sbBright.setOnSeekBarChangeListener(new BrightBarChangeListener());
        sbSaturate.setOnSeekBarChangeListener(new BrightBarChangeListener());
        ll_Brightness = findViewById(R.id.ll_Brightness);
          // Tapping an icon shows only its own slider and hides the other two. It also swaps all
          // three icon images, so the tapped one shows its alternate drawable. The listener reads
          // iconcon and iconsat, which are assigned further down; this works because clicks can
          // only arrive after onCreate has returned.
          iconbri = (ImageView) findViewById(R.id.imgiconBright);
        iconbri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconbri.setImageResource(R.drawable.briw);
                iconcon.setImageResource(R.drawable.cont);
                iconsat.setImageResource(R.drawable.sat);
                sbBright.setVisibility(View.VISIBLE);
                sbContrast.setVisibility(View.GONE);
                sbSaturate.setVisibility(View.GONE);
            }
        });
         iconcon = (ImageView) findViewById(R.id.imgiconContrast);
        iconcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconbri.setImageResource(R.drawable.bri);
                iconcon.setImageResource(R.drawable.contw);
                iconsat.setImageResource(R.drawable.sat);
                sbBright.setVisibility(View.GONE);
                sbContrast.setVisibility(View.VISIBLE);
                sbSaturate.setVisibility(View.GONE);
            }
        });
         iconsat = (ImageView) findViewById(R.id.imgiconSaturate);
        iconsat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iconbri.setImageResource(R.drawable.bri);
                iconcon.setImageResource(R.drawable.cont);
                iconsat.setImageResource(R.drawable.satw);
                sbBright.setVisibility(View.GONE);
                sbContrast.setVisibility(View.GONE);
                sbSaturate.setVisibility(View.VISIBLE);
            }
        });
        // A shared image takes its Uri from EXTRA_STREAM. A shared item whose type is not an image
        // sets neither imageUri nor mSrcBitmap, and neither load branch below runs.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.no_image, Toast.LENGTH_SHORT).show();
                    this.finish();
                }
            }
        } else {
            // For any other launch, a "uri" string extra wins. Without one, the bitmap parked in
            // the application is used and the image is flagged as already cropped.
            String uriStr = intent.getStringExtra("uri");

            if (uriStr != null) {
                imageUri = Uri.parse(uriStr);
            } else {
                mSrcBitmap = StyleInstaMirrorApplication.getSwapBitmap();
                if (mSrcBitmap != null) {
                    isCropedImage = true;
                }
            }

            // With no source at all, the activity closes and returns before initView, so no view
            // lookups or listeners are set up.
            if (imageUri == null && mSrcBitmap == null) {
                Toast.makeText(TemplateMirrorActivity.this, "load image failed", Toast.LENGTH_SHORT).show();
                this.finish();
                return;
            }
        }

        initView();

        // A Uri is decoded asynchronously and shown in the crop callback. A swap bitmap is ready,
        // so it is shown at once at the current container size.
        if (imageUri != null) {
            handleCropAndSetImage(imageUri);
        } else if (mSrcBitmap != null) {
            mirrorView.setPictureImageBitmap(mSrcBitmap);
            mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
            mirrorView.setVisibility(View.VISIBLE);
        }
        // Pad adjustments change the bottom bar and container margins after initView has already
        // sized the mirror.
        fitforPad();

        TempateOnClickTmpl();
    }


    /**
     * Fits the mirror into the width and the height left after a reserved band (210 dp, or 250 dp
     * on screens taller than 640 dp). A zero width or height is ignored. The result goes into the
     * view's layout params, containerWidth/containerHeight and updateMirrorSize.
     */
    public void setMirrorRatio(int width, int height) {
        if (width == 0 || height == 0) {
            isFirstSetRotation = false;
            return;
        }

        MirrorRatioWidth = width;
        MirrorRatioHeight = height;

        int del = 210;
        if (Glob.screenHeightDp(this) > 640) del = 250;
        toolbar.invalidate();
        vltMain.invalidate();
        int max_h = Glob.screenHeightDp(this) - del;
        max_h = Glob.dip2px(this, max_h);
        int max_w = Glob.screenWidth(this);

        // Example with max_w 1080 px and max_h 1200 px. For 9:16, fxy is 16/9, so dh = 1920 is
        // over max_h; it is clamped to 1200 and dw = 675, giving 675x1200. For 16:9, dh =
        // (int)(607.5 + 0.5) = 608 and dw = ch = 1080, giving 1080x608.
        float fxy = (float) height / (float) width;

        float fyx = (float) width / (float) height;

        int ch;
        int cw;

        // ch starts as the smaller of the two limits. It becomes the unclamped width dw, so a wide
        // ratio is never wider than the available height.
        if (max_h > max_w) {
            ch = max_w;
        } else {
            ch = max_h;
        }
        cw = max_w;

        int dh = (int) (cw * fxy + 0.5f);
        int dw = ch;

        // Subtracting the overshoot sets dh exactly to max_h. The width is then derived from that
        // height, so the ratio is kept.
        if (dh > max_h) {
            dh -= dh - max_h;
            dw = (int) (dh * fyx + 0.5);
        }

        ch = dh;
        cw = dw;

        mirrorView.invalidate();
        // The size is written into the existing FrameLayout params object, and the same size is
        // given to the mirror through updateMirrorSize.
        FrameLayout.LayoutParams pr = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
        pr.width = cw;
        pr.height = ch;
        containerWidth = cw;
        containerHeight = ch;
        mirrorView.updateMirrorSize(cw, ch);

        // Spare height in dp is the screen height minus 130 dp minus the mirror height. Example: a
        // 640 dp screen with a 360 dp mirror leaves 150 dp. The first call then adds dip2px(150 /
        // 4) = dip2px(37) to the container's bottom margin, with integer division.
        del = 130;

        int bottom_margin = del + Glob.px2dip(this, ch);
        int mbm = Glob.screenHeightDp(this) - bottom_margin;


        vltMain.invalidate();

        // The offset is added to the current bottom margin rather than replacing it. That is why
        // it must only apply once, which isFirstSetRotation enforces.
        if (mbm > 0) {
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) vltMain.getLayoutParams();
            if (containerParams != null) {
                int offset = Glob.dip2px(this, mbm / 4);
                if (!isFirstSetRotation) offset = 0;
                containerParams.bottomMargin = containerParams.bottomMargin + offset;
            }
        }
        isFirstSetRotation = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearEveryThing();
    }

    /**
     * Runs from onDestroy. The mirror is disposed and nulled first, so a crop callback that
     * arrives later sees a null mirrorView and drops its bitmap.
     */
    private void clearEveryThing() {
        if (mirrorView != null) mirrorView.dispose();
        mirrorView = null;

        // The source bitmap is recycled only if it is not already recycled, and the field is
        // cleared either way.
        if (mSrcBitmap != null && mSrcBitmap.isRecycled() == false) mSrcBitmap.recycle();
        mSrcBitmap = null;

        if (instaTextView != null) {
            instaTextView = null;
        }
        // The application's swap bitmap is recycled unless the application reports it as already
        // recycled. It is then cleared, so the next screen that reads it gets null instead of a
        // dead bitmap.
        if (StyleInstaMirrorApplication.getSwapBitmap() != null && StyleInstaMirrorApplication.isSwapRecycle() == false)
            StyleInstaMirrorApplication.getSwapBitmap().recycle();
        StyleInstaMirrorApplication.setSwapBitmap(null);


    }

    /**
     * Draws the image container into a new bitmap and trims its transparent border. It then
     * launches ImageEditingActivity for FINAL_SAVE; the trimmed result is left in the static
     * field.
     */
    private void create_Save_Image() {
        finalEditedImage = getMainFrameBitmap(vltMain);

        finalEditedImage = createTrimmedBitmap(finalEditedImage);
        Intent intent = new Intent(TemplateMirrorActivity.this.getApplicationContext(),
                ImageEditingActivity.class);
        startActivityForResult(intent, TemplateMirrorActivity.FINAL_SAVE);
    }

    /**
     * Reads every pixel with getPixel, so the cost grows with width times height. Example: a 10x8
     * bitmap whose only non-empty pixels lie in columns 2..6 and rows 1..5 gives left 2, right 3,
     * top 1 and bottom 2. It is cropped at (2,1) to 10-2-3 = 5 by 8-1-2 = 5.
     */
    public static Bitmap createTrimmedBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        // Distances from each edge to the nearest non-transparent pixel
        int top = imgHeight;
        int bottom = imgHeight;
        int left = imgWidth;
        int right = imgWidth;

        for (int x = 0; x < imgWidth; x++) {
            for (int y = 0; y < imgHeight; y++) {
                // Color.TRANSPARENT is 0, so only a pixel whose ARGB value is all zero counts as
                // empty.
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    if (x < left) {
                        left = x;
                    }
                    // right and bottom are counted as imgWidth − 1 − x and imgHeight − 1 − y, so an
                    // opaque pixel in the last column gives right = 0.
                    if (imgWidth - 1 - x < right) {
                        right = imgWidth - 1 - x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (imgHeight - 1 - y < bottom) {
                        bottom = imgHeight - 1 - y;
                    }
                }
            }
        }
        Log.d("dff", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);

        // If no pixel is non-transparent, all four distances keep their full starting sizes and
        // there is nothing to trim: the bitmap is handed on whole.
        if (left == imgWidth) {
            return bmp;
        }
        // Width and height are what remains after removing the four margins. Because at least one
        // non-empty pixel was found, both are at least 1.
        Bitmap dest = Bitmap.createBitmap(bmp, left, top, imgWidth - left - right, imgHeight - top - bottom);

        return dest;
    }

    /**
     * The view must already be laid out. A zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    private Bitmap getMainFrameBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;

    }

    /**
     * The lint suppression covers template_mirror_layout being looked up twice, once for rootview
     * and once for constLayout. setMirrorRatio(1,1) at the end needs toolbar, vltMain and
     * mirrorView, so it has to come after those lookups.
     */
    @SuppressLint("CutPasteId")
    private void initView() {
        rootview = (RelativeLayout) findViewById(R.id.template_mirror_layout);

        mirrorView = (MirrorView) findViewById(R.id.size);
        vltMain = (FrameLayout) findViewById(R.id.image_container);

        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        mBottom_bar = (BottomBar) findViewById(R.id.bottom_bar);
        bt_template = findViewById(R.id.bottom_template);
        bt_template.setOnClickListener(new BtnTemplateOnClickListener());

        bt_template3d = findViewById(R.id.bottom_template3d);
        bt_template3d.setOnClickListener(new BtnTemplate3dOnClickListener());

        bt_move = findViewById(R.id.bottom_move);
        // The move, label, border and sticker buttons are hidden here but keep their click
        // listeners.
        bt_move.setVisibility(View.GONE);
        bt_move.setOnClickListener(new BtnMoveClickListener());

        bt_label = findViewById(R.id.bottom_label);
        bt_label.setVisibility(View.GONE);

        ivBack = (ImageView) findViewById(R.id.back);

        ivSave = (ImageView) findViewById(R.id.save);

        bt_ratio = findViewById(R.id.bottom_ratio);
        bt_ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRationBottomItemClickImpl();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateMirrorActivity.this.finish();
            }
        });

        // On API 23 and up, saving starts only when storage write permission is already granted.
        // Otherwise permission is requested with MY_REQUEST_CODE, and that tap saves nothing.
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                        create_Save_Image();

                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_REQUEST_CODE);
                    }
                } else { //permission is automatically granted on sdk<23 upon installation

                    create_Save_Image();

                }

            }
        });
        bt_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBarViewStats();
                resetBarButton();
            }
        });
        // Setting even an empty listener makes the container clickable, so taps on it are consumed
        // here.
        vltMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        bottom_border = findViewById(R.id.bottom_border);
        bottom_border.setVisibility(View.GONE);
        // Toggles the border button's highlight, then lets OnBtnBorderClickImpl open or close the
        // border bar depending on whether one exists.
        bottom_border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottom_border.isSelected()) {
                    resetBarButton();
                    bottom_border.setSelected(false);
                } else {
                    resetBarButton();
                    bottom_border.setSelected(true);
                }
                OnBtnBorderClickImpl();

            }
        });

        bt_filter = findViewById(R.id.bottom_filter);
        bt_filter.setOnClickListener(new BtnFilterOnClickListener());

        txtmessage = findViewById(R.id.txtmessage);

        mirrorView.setVisibility(View.INVISIBLE);
        // The hint text is hidden the first time the mirror gains focus. resetBarViewStats also
        // hides it whenever a bar changes.
        mirrorView.mFocusListener = new MirrorView.OnfocusChangedListener() {
            @Override
            public void onFocusChange(boolean hasfocus) {
                if (hasfocus) {
                    txtmessage.setVisibility(View.INVISIBLE);
                }
            }
        };

        bt_sticker = findViewById(R.id.bottom_sticker);
        bt_sticker.setVisibility(View.GONE);
        bt_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBarViewStats();
                resetBarButton();
                bt_sticker.setSelected(true);
            }
        });

        constLayout = (RelativeLayout) findViewById(R.id.template_mirror_layout);


        // When the mirror changes size, the text view first gets a rect shifted 50 dp down from
        // the mirror's top. changeTextSize then rebuilds textViewRect at the origin with the
        // mirror's current size and passes that to setShowSize.
        mirrorView.setSizeChanged(new MirrorView.OnSizeChanged() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                float x = mirrorView.getLeft();
                float y = mirrorView.getTop() + Glob.dip2px(TemplateMirrorActivity.this, 50);
                textViewRect = new RectF(x, y, x + w, y + h);
                if (instaTextView != null) {
                    instaTextView.setTextSize(textViewRect);
                    changeTextSize();
                }
            }
        });
        // Gives the mirror an initial square size, fills containerWidth and containerHeight, and
        // applies the one-time bottom-margin offset.
        setMirrorRatio(1, 1);
    }

    /**
     * The default back handling finishes this activity, and MainActivity is then started as a new
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(TemplateMirrorActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * On pad screens the bottom bar becomes 200 dp tall and sub bars use an 80 dp toolbar margin.
     * The image container moves 110 dp down from the top.
     */
    private void fitforPad() {
        if (Glob.isPadScreenMode(this)) {
            ViewGroup.LayoutParams mBottomLayoutParam = mBottom_bar.getLayoutParams();
            mBottomLayoutParam.height = Glob.dip2px(this, 200);
            bottomBarHeightDp = 80;

            mBottom_bar.fitforPad();
            mBottom_bar.invalidate();

            ViewGroup.MarginLayoutParams containerParam = (ViewGroup.MarginLayoutParams) findViewById(R.id.image_container).getLayoutParams();
            containerParam.topMargin = Glob.dip2px(this, 110);
        }
    }


    /**
     * Acts as a toggle. If a filter bar exists it is closed and the filter button is
     * unhighlighted. Otherwise all bars are closed and a new filter bar is built with the
     * remembered position. The bar's onOk and onCancel call back in here, which closes it.
     */
    private void filterOnClickImpl() {
        if (mFilterBarView != null) {
            resetBarViewStats();
            if (mFilterBarView != null) mFilterBarView.dispose();
            mFilterBarView = null;
            resetBarButton();
            bt_filter.setSelected(false);
            return;
        }

        resetBarViewStats();
        RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarParams.bottomMargin = Glob.dip2px(this, bottomBarHeightDp);

        if (mFilterBarView == null) {
            mFilterBarView = new FilterBarView(this);
            mFilterBarView.setSelectPos(filterSelectItem);
            mFilterBarView.setOnMask(new OnClickLayoutMask() {
                @Override
                public void onClickLayoutMask() {
                }
            });
            mFilterBarView.mClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFilterBarView != null) mFilterBarView.dispose();
                    mFilterBarView = null;
                }
            };

            // Each non-null filter choice records the position and applies the GPU filter to the
            // mirror. When changeCount is a multiple of 5 (0, 5, 10, and so on), the loader is
            // shown and an interstitial is requested.
            mFilterBarView.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
                @Override
                public void resourceFilterChanged(WBRes dRes, String sName, int result, int changeCount) {
                    if (dRes != null) {
                        filterSelectItem = mFilterBarView.getSelectPos();
                        mirrorView.setFilter((GPUFilterRes) dRes);
                        if (changeCount % 5 == 0) {
                            loader.show();
                            StartInterstitialAd();
                        }

                    }
                }

                // Disposes the bar, removes it from the toolbar and drops the reference, so the
                // next filter tap opens a new bar instead of closing.
                @Override
                public void onFilterBarDisappear() {
                    if (mFilterBarView != null) {
                        mFilterBarView.dispose();
                        toolbar.removeView(mFilterBarView);
                        mFilterBarView = null;
                    }
                }

                @Override
                public void onOk() {
                    filterOnClickImpl();
                }

                @Override
                public void onCancel() {
                    filterOnClickImpl();
                }
            });

        }

        // The filter bar is as wide as the toolbar, as tall as its content, and sits at the
        // toolbar's bottom. The indexOfChild check keeps it from being added twice.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFilterBarView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(mFilterBarView) < 0) {
            toolbar.addView(mFilterBarView, layoutParams);
            isShowSubBar = true;

        }
        if (mFilterBarView != null) {
            mFilterBarView.setVisibility(View.VISIBLE);
            resetBarButton();
            bt_filter.setSelected(true);

        }
        changeTextSize();

    }

    /**
     * The toggle is driven by the ratio button's selected state, not by whether ratioBarView
     * exists. Opening closes every other bar, builds a new RatioBarView with the remembered item
     * and gives it this activity.
     */
    public void onRationBottomItemClickImpl() {
        if (bt_ratio.isSelected()) {
            resetBarButton();
            bt_ratio.setSelected(false);
        } else {
            resetBarViewStats();
            RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarParams.bottomMargin = Glob.dip2px(this, bottomBarHeightDp);

            ratioBarView = new RatioBarView(this);

            ratioBarView.setOnRationBarViewListener(new RatioBarView.OnRationBarViewListener() {

                @Override
                public void onOk() {
                    onRationBottomItemClickImpl();
                }

                @Override
                public void onCancel() {
                    onRationBottomItemClickImpl();
                }
            });

            // ratioSelectItem is updated only in resetBarViewStats, read from the bar before it is
            // dropped. A new bar therefore restores the ratio chosen last time.
            ratioBarView.setSelectItem(ratioSelectItem);
            ratioBarView.setTMirrorActivity(this);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ratioBarView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layoutParams.gravity = Gravity.BOTTOM;

            if (toolbar.indexOfChild(ratioBarView) < 0)
                toolbar.addView(ratioBarView, layoutParams);

            toolbar.invalidate();
            vltMain.invalidate();

            resetBarButton();
            bt_ratio.setSelected(true);
            changeTextSize();
        }
    }

    /**
     * Builds the text area from the mirror's current width and height at the origin. Before the
     * first layout both are 0, so the rect is empty.
     */
    private void changeTextSize() {
        textViewRect = new RectF(0, 0, mirrorView.getWidth(), mirrorView.getHeight());
        if (instaTextView != null)
            instaTextView.setShowSize(textViewRect);
    }

    private void resetTextSize() {
        textViewRect = new RectF(0, 0, mirrorView.getWidth(), mirrorView.getHeight());
        if (instaTextView != null)
            instaTextView.setShowSize(textViewRect);
    }


    public static int getMirrorRatioWidth() {
        return MirrorRatioWidth;
    }

    public static int getMirrorRatioHeight() {
        return MirrorRatioHeight;
    }

    /**
     * Decodes the image at the larger of Glob.getImageQuality() and containerWidth. Example: with
     * quality 720 and a 1080 px container, 1080 is requested.
     */
    private void handleCropAndSetImage(Uri uri) {
        AsyncBitmapCropExecute.asyncBitmapCrop(this, uri, Glob.getImageQuality() > containerWidth ? Glob.getImageQuality() : containerWidth, new OnBitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // The result is dropped if the decode failed, or if the activity was destroyed
                // before the callback ran, since clearEveryThing nulls mirrorView.
                if (mirrorView == null || bitmap == null) return;
                mSrcBitmap = bitmap;
                mirrorView.setPictureImageBitmap(mSrcBitmap);
                mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                mirrorView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds a colour palette in four runs. It has 19 hues (0 to 360 in steps of 20) at full
     * saturation and value, then the same hues at saturation 0.25, 0.5 and 0.75 (57 colours). Next
     * come the hues at value 0.5 and 0.75 (38 colours), then greys of rising value.
     */
    public static ArrayList HSVColors() {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i <= 360; i += 20) {
            int rgb = HSVColor(i, 1f, 1f);
            colors.add(rgb);
        }

        // 0.25f and its multiples are exact in binary, so the inner loop stops after 0.75 with
        // exactly three steps.
        for (int i = 0; i <= 360; i += 20) {
            for (float j = 0.25f; j < 1; j += 0.25f) {
                int rgb = HSVColor(i, j, 1f);
                colors.add(rgb);
            }
        }

        for (int i = 0; i <= 360; i += 20) {
            for (float j = 0.5f; j < 1; j += 0.25f) {
                int rgb = HSVColor(i, 1f, j);
                colors.add(rgb);
            }
        }

        // The grey run keeps hue and saturation at 0 and raises only the value, so these colours
        // run from black toward white.
        for (float i = 0f; i <= 1f; i += 0.1f) {
            int rgb = HSVColor(0f, 0f, i);
            colors.add(rgb);
        }

        return colors;
    }

    /**
     * Acts as a toggle driven by whether a 3D bar exists. Opening closes every other bar, builds a
     * new 3D bar at the remembered position, and highlights the 3D button. The bar's onOk and
     * onCancel call back in here and close it.
     */
    private void on3DTemplateClickImpl() {
        if (mTemplate3dBarView != null) {
            resetBarViewStats();
            resetBarButton();
            bt_template3d.setSelected(false);
            return;
        }

        resetBarViewStats();
        RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarParams.bottomMargin = Glob.dip2px(this, bottomBarHeightDp);

        mTemplate3dBarView = new MirrorTemplate3dBarView(this);
        mTemplate3dBarView.setSelectPos(template3dSelectItem);

        // Records the position, then the branch matching the resource name sets that 3D layout
        // type and re-applies the mirror style at the current container size. A name that matches
        // no branch changes nothing but the stored position.
        mTemplate3dBarView.mListener = new MirrorTemplate3dBarView.OnTemplateChangedListener() {
            @Override
            public void TemplateChanged(Bitmap bmp, WBRes resource) {
                template3dSelectItem = mTemplate3dBarView.getSelectPos();
                if (resource.getName() == "3d_apple") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_APPLE);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_apple_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_APPLE_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_pages") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_PAGES);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_pages_r") {
                    // Three of the 3D choices (3d_pages_r, 3d_double_heart_r, 3d_shield_r) also
                    // show the loader and request an interstitial before the layout switches.
                    loader.show();
                    StartInterstitialAd();
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_PAGES_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_cover") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_COVER);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_cover_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_COVER_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_window") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_WINDOW);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_window_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_WINDOW_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_siye") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SIYE);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_clock") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CLOCK);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_clock_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CLOCK_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_fly") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_FLY);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_fly_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_FLY_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                }  else if (resource.getName() == "3d_book") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_BOOK);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_book_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_BOOK_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_heart") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_heart_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_double_heart") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_HEART);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_double_heart_r") {
                    loader.show();
                    StartInterstitialAd();
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_HEART_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_heart2") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART2);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_heart2_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_HEART2_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_yezi") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_YEZI);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_yezi_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_YEZI_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_circle") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CIRCLE);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_circle_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_CIRCLE_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_dobule_circle") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_CIRCLE);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_dobule_circle_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_CIRCLE_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_triangle") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_TRIANGLE);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                }  else if (resource.getName() == "3d_triangle_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_TRIANGLE_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_screen") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SCREEN);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_screen_r") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SCREEN_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_shield") {
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SHIELD);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                } else if (resource.getName() == "3d_shield_r") {
                    loader.show();
                    StartInterstitialAd();
                    mirrorView.setLayoutType(MirrorView.LayoutType.THREE_SHIELD_R);
                    mirrorView.setMirrorStyle(null, containerWidth, containerHeight);

                }
            }

            @Override
            public void onOk() {

                on3DTemplateClickImpl();

            }

            @Override
            public void onCancel() {

                on3DTemplateClickImpl();
            }
        };

        // The 3D bar fills the toolbar, unlike the 2D template and filter bars, which wrap their
        // content height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTemplate3dBarView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(mTemplate3dBarView) < 0)
            toolbar.addView(mTemplate3dBarView, layoutParams);

        resetBarButton();
        changeTextSize();
        bt_template3d.setSelected(true);

    }

    protected class BtnTemplateOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TempateOnClickTmpl();
        }
    }

    /**
     * Acts as a toggle driven by whether a template bar exists. onCreate calls it once, so the
     * template bar is open and highlighted when the screen first shows. onOk and onCancel call
     * back in here to close it.
     */
    private void TempateOnClickTmpl() {
        if (mTemplateBarView != null) {
            resetBarViewStats();
            resetBarButton();
            bt_template.setSelected(false);
            return;
        }

        resetBarViewStats();
        RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarParams.bottomMargin = Glob.dip2px(this, bottomBarHeightDp);

        mTemplateBarView = new MirrorTemplateBarView(this);
        mTemplateBarView.setSelectPos(templateSelectItem);

        // Acts only when the chosen template supplies a bitmap. The matching name sets the layout
        // type and re-applies the mirror style at the container size.
        mTemplateBarView.mListener = new MirrorTemplateBarView.OnTemplateChangedListener() {
            @Override
            public void TemplateChanged(Bitmap bmp, WBRes resource) {
                if (bmp != null) {
                    templateSelectItem = mTemplateBarView.getSelectPos();
                    if (resource.getName() == "g2_1") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.TOPBOTTOM);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                    } else if (resource.getName() == "g2_1_2") {
                        Log.e("TAG", "TemplateChanged: 1");
                        mirrorView.setLayoutType(MirrorView.LayoutType.BOTTOMTOP);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                    } else if (resource.getName() == "g2_2") {
                        Log.e("TAG", "TemplateChanged: 2");
                        mirrorView.setLayoutType(MirrorView.LayoutType.LEFTRIGHT);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                    } else if (resource.getName() == "g2_2_2") {
                        Log.e("TAG", "TemplateChanged: 3");
                        mirrorView.setLayoutType(MirrorView.LayoutType.RIGHTLEFT);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                    } else if (resource.getName() == "g2_3") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.LEFTBOTTOM);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                    } else if (resource.getName() == "g2_3_2") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.TOPRIGHT);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                    } else if (resource.getName() == "g4_1") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.FOURLEFTRIGHT);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                        // The four- and six-pane layouts also call setPictureImageBitmap with the
                        // layout type, after the style has been set for the new size.
                        mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURLEFTRIGHT);
                    } else if (resource.getName() == "g4_2") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.FOURRIGHTLEFT);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURRIGHTLEFT);
                    } else if (resource.getName() == "g4_3") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPBOTTOM);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPBOTTOM);
                    } else if (resource.getName() == "g4_4") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMTOP);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMTOP);
                    } else if (resource.getName() == "g4_5") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPTOP);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPTOP);
                    } else if (resource.getName() == "g4_6") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                    } else if (resource.getName() == "g6_1_1") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.SIXLEFTRIGHT);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(MirrorView.LayoutType.SIXLEFTRIGHT);
                    } else if (resource.getName() == "g6_1_2") {
                        mirrorView.setLayoutType(MirrorView.LayoutType.SIXRIGHTLEFT);
                        mirrorView.setMirrorStyle(null, containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(MirrorView.LayoutType.SIXRIGHTLEFT);
                    }
                }


            }
        };


        mTemplateBarView.setOnTemplateBarViewEventListener(new MirrorTemplateBarView.OnTemplateBarViewEventListener() {
            @Override
            public void onOk() {

                TempateOnClickTmpl();
            }

            @Override
            public void onCancel() {

                TempateOnClickTmpl();
            }
        });


        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTemplateBarView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.BOTTOM;
        if (toolbar.indexOfChild(mTemplateBarView) < 0)
            toolbar.addView(mTemplateBarView, layoutParams);

        resetBarButton();
        changeTextSize();
        bt_template.setSelected(true);

    }

    /**
     * AD_TYPE is stored as text. "0" selects the Google interstitial and any other integer selects
     * the Facebook one. A stored value that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void StartInterstitialAd() {
        if (Integer.parseInt(tinyDB.getString(AppConstants.AD_TYPE)) == 0)
            loadGoogleIntertitial();
        else loadFbFullAd();
    }

    /**
     * Builds a new interstitial on each call, using the unit id stored in TinyDB. Callers show the
     * non-cancellable loader first, and the load and failure callbacks are what dismiss it.
     */
    public void loadGoogleIntertitial() {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(tinyDB.getString(AppConstants.ADMOB_INTERSTITIAL));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The ad is shown as soon as it loads, right after the loader is dismissed. A load failure
        // only dismisses the loader.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loader.dismiss();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loader.dismiss();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Same flow through the Facebook ads library: a new interstitial is built and loaded on each
     * call. Its error and load callbacks dismiss the loader.
     */
    private void loadFbFullAd() {
        fbFullAd = new com.facebook.ads.InterstitialAd(TemplateMirrorActivity.this, "YOUR_PLACEMENT_ID");
        fbFullAd.loadAd();
        fbFullAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loader.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
                loader.dismiss();
                fbFullAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

    }

    /**
     * All other bars are closed before the toggle check. The move button's selected state then
     * decides whether this tap closes or opens the move bar.
     */
    protected class BtnMoveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetBarViewStats();
            if (bt_move.isSelected()) {
                resetBarButton();
                bt_move.setSelected(false);
            } else {
                bar_move = new MoveBarView(TemplateMirrorActivity.this);
                bar_move.mEditClickedListener = new MoveBarView.OnEditClickedListener() {
                    @Override
                    public void EditClicked(int nEditType) {
                        // Edit types 1 to 4 call ImageMove with plus or minus 10 on one axis.
                        // Types 5 and 6 call Zoom with 1.1 and 0.9. Any other value does nothing.
                        if (nEditType == 1)
                            mirrorView.ImageMove(10, 0);
                        else if (nEditType == 2)
                            mirrorView.ImageMove(-10, 0);
                        else if (nEditType == 3)
                            mirrorView.ImageMove(0, 10);
                        else if (nEditType == 4)
                            mirrorView.ImageMove(0, -10);
                        else if (nEditType == 5)
                            mirrorView.Zoom(1.1f);
                        else if (nEditType == 6)
                            mirrorView.Zoom(0.9f);
                    }

                    @Override
                    public void onCancel() {
                        if (bar_move != null) {
                            toolbar.removeView(bar_move);
                        }

                        bt_move.setSelected(false);
                        bar_move = null;
                    }
                };

                // Same placement as the other bars: the toolbar gets the sub-bar bottom margin and
                // the move bar fills it from the bottom.
                RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar
                        .getLayoutParams();
                toolbarParams.bottomMargin = Glob.dip2px(
                        TemplateMirrorActivity.this, bottomBarHeightDp);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bar_move
                        .getLayoutParams();

                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                layoutParams.gravity = Gravity.BOTTOM;

                if (toolbar.indexOfChild(bar_move) < 0)
                    toolbar.addView(bar_move, layoutParams);

                resetBarButton();
                bt_move.setSelected(true);
                changeTextSize();
            }
        }
    }

    protected class BtnFilterOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            filterOnClickImpl();
        }
    }

    protected class BtnBackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackImpl();

        }
    }

    /**
     * Acts as a toggle driven by whether a border bar exists. Unlike the other openers, it does
     * not change button highlights; the border button's click listener handles those before
     * calling here.
     */
    private void OnBtnBorderClickImpl() {
        if (mBorderBarView != null) {

            resetBarViewStats();
            return;
        }
        resetBarViewStats();
        RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar
                .getLayoutParams();

        toolbarParams.bottomMargin = Glob.dip2px(this, bottomBarHeightDp);

        mBorderBarView = new MirrorBorderBarView(this);
        mBorderBarView.setSelectPos(borderSelectItem);

        // Each border choice records the position and passes the resource to the mirror together
        // with the application's low-memory flag. A null resource is passed on as null.
        mBorderBarView
                .setOnMirrorBorderChangedListener(new MirrorBorderBarView.OnMirrorBorderChangedListener() {
                    @Override
                    public void onBorderChanged(WBRes res) {
                        borderSelectItem = mBorderBarView.getSelectPos();
                        if (res == null || mirrorView == null
                                ) {
                            mirrorView.setBorderRes(null, StyleInstaMirrorApplication.isLowMemoryDevice);
                            return;
                        }
                        mirrorView.setBorderRes((WBBorderRes) res, StyleInstaMirrorApplication.isLowMemoryDevice);
                    }


                    @Override
                    public void onOk() {
                        OnBtnBorderClickImpl();

                    }

                    @Override
                    public void onCancel() {
                        OnBtnBorderClickImpl();

                    }


                });

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBorderBarView
                .getLayoutParams();

        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        layoutParams.gravity = Gravity.BOTTOM;

        if (toolbar.indexOfChild(mBorderBarView) < 0)
            toolbar.addView(mBorderBarView, layoutParams);
    }

    /**
     * Only request code 1 with RESULT_OK and data is handled for images. It stores the picked Uri
     * in imageUri, falls back to CameraTakenUri when the data has no Uri but has extras, and marks
     * the image as not cropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        if (resultCode == Activity.RESULT_OK) {
            if (imageReturnedIntent != null) {
                if (requestCode == 1) {
                    Uri selectedImage = imageReturnedIntent.getData();

                    if (selectedImage == null && imageReturnedIntent.getExtras() != null) {
                        selectedImage = CameraTakenUri.uriFromCamera(imageReturnedIntent);

                    }
                    imageUri = selectedImage;
                    isCropedImage = false;
                }
            }
        }
        // A return from the FINAL_SAVE launch always reports RESULT_OK to this activity's caller
        // and closes it, whatever result the editor gave.
        if (requestCode == TemplateMirrorActivity.FINAL_SAVE) {
            setResult(RESULT_OK);
            TemplateMirrorActivity.this.finish();
        }


    }

    /**
     * Hue is in degrees and saturation and value run from 0 to 1. Alpha is fixed at 0xFF, so every
     * colour is fully opaque.
     */
    public static int HSVColor(float h, float s, float v) {

        return Color.HSVToColor(0xFF, new float[]{h, s, v});
    }

    /**
     * Asks before leaving. The positive button, labelled with mirror_back_canel, only closes the
     * dialog. The negative button, labelled with mirror_back_yes, closes it and finishes the
     * activity.
     */
    private void onBackImpl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.mirror_back_title));
        builder.setMessage(getResources().getString(R.string.mirror_back_message));
        builder.setPositiveButton(
                getResources().getString(R.string.mirror_back_canel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.mirror_back_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TemplateMirrorActivity.this.finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Closes every bar. Each one is disposed, removed from its parent and nulled, so the toggle
     * methods see it as closed. The toolbar margin then returns to 70 dp. Every opener calls this
     * first, so at most one bar is shown at a time.
     */
    private void resetBarViewStats() {
        txtmessage.setVisibility(View.INVISIBLE);


        if (mBorderBarView != null) {
            mBorderBarView.dispose();
            toolbar.removeView(mBorderBarView);
            mBorderBarView = null;
        }

        if (mTemplateBarView != null) {
            mTemplateBarView.dispose();
            toolbar.removeView(mTemplateBarView);
            mTemplateBarView = null;
        }
        if (mTemplate3dBarView != null) {
            mTemplate3dBarView.dispose();
            toolbar.removeView(mTemplate3dBarView);
            mTemplate3dBarView = null;
        }
        // The ratio bar's selected item is read after dispose and before the reference is dropped,
        // so the next ratio bar reopens on the same choice.
        if (ratioBarView != null) {
            ratioBarView.dispose();

            ratioSelectItem = ratioBarView.getSelectItem();
            toolbar.removeView(ratioBarView);
            ratioBarView = null;
        }

        if (bar_move != null) {
            bar_move.dispose();
            toolbar.removeView(bar_move);
            bar_move = null;
        }

        if (mFilterBarView != null) {
            mFilterBarView.dispose();
            toolbar.removeView(mFilterBarView);
            mFilterBarView = null;
        }
        // The sticker bar lives in the root layout, not the toolbar, so it is removed from
        // rootview.
        if (mViewStickerBar != null) {
            mViewStickerBar.dispose();
            rootview.removeView(mViewStickerBar);
            mViewStickerBar = null;
        }

        RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar
                .getLayoutParams();
        toolbarParams.bottomMargin = Glob.dip2px(this, 70);


        isShowSubBar = false;
    }


    /**
     * Clears the highlight on all seven bottom buttons, then resizes the text area to the mirror.
     * Callers highlight the button for the bar they just opened after this returns.
     */
    private void resetBarButton() {
        bt_template.setSelected(false);
        bt_template3d.setSelected(false);
        bt_filter.setSelected(false);
        bt_move.setSelected(false);
        bt_ratio.setSelected(false);
        bt_sticker.setSelected(false);
        bottom_border.setSelected(false);
        resetTextSize();
    }

    protected class BtnTemplate3dOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            on3DTemplateClickImpl();
        }
    }

    /**
     * Only the end of a drag triggers a recolour. Progress changes during the drag are ignored.
     */
    class BrightBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            changeBitmapContrastBrightness();
        }
    }
}
