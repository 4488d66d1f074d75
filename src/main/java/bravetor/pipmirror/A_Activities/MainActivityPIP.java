/*
 * Activity that takes one image, either shared to it with ACTION_SEND or passed as a "uri" string
 * extra, loads a cropped copy in the background and shows it in a MirrorView inside a container
 * sized from an aspect ratio. Bottom buttons swap one tool panel at a time into the toolbar frame
 * (template, gradient, or a seek bar in ratio or blur mode), and this activity receives each
 * panel's callbacks. setMirrorRatio writes containerWidth/containerHeight, which every
 * setMirrorStyle call and the crop size then read, so initView must run before the image is
 * loaded. On save, isUseBlurBg chooses between the plain mirror output and a composite over a
 * blurred background built from mBlurBitmap. The result is trimmed of border colours, written as a
 * JPEG to external storage and handed to ShareActivity.
 */
package bravetor.pipmirror.A_Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bravetor.pipmirror.A_Activities.StyleUtil.BitmapHelp;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.A_Activities.mirror.MirrorBottomBar;
import bravetor.pipmirror.A_Activities.mirror.MirrorGradientBarView;
import bravetor.pipmirror.A_Activities.mirror.MirrorSeekBarView;
import bravetor.pipmirror.A_Activities.mirror.MirrorTemplateBarView;
import bravetor.pipmirror.A_Activities.mirror.MirrorView;
import bravetor.pipmirror.Activities.ShareActivity;
import bravetor.pipmirror.AsyncBitmapCropExecute;
import bravetor.pipmirror.BitmapCrop;
import bravetor.pipmirror.FragmentActivityTemplate;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.OnBitmapCropListener;
import bravetor.pipmirror.R;
import bravetor.pipmirror.Utilities.Utility;
import bravetor.pipmirror.View.WBImageRes;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivityPIP extends FragmentActivityTemplate implements MirrorTemplateBarView.OnEffectBarChangeListener,
        MirrorSeekBarView.OnCropSeekBarChangeListener,
        MirrorGradientBarView.OnGradientChangeListener {
    /**
     * Touch modes stored in the public static curTouchMode; the template and ratio/blur buttons
     * set MIRROR and the gradient button sets GRADIENT, and any class can read the value.
     */
    public static final int TOUCH_MODE_MIRROR = 2561;
    public static final int TOUCH_MODE_GRADIENT = 2562;
    public static int curTouchMode = TOUCH_MODE_MIRROR;


    /**
     * 顶部返回和保存
     */
    ImageView iv_Back, iv_Save;
    /**
     * 显示广告
     */
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * 底部启动按钮：模板，渐变，比例，模糊
     */
    private View bt_template, bt_gradient, bt_ratio, bt_blur;

    /**
     * 底部启动按钮所在编辑模块
     */
    MirrorBottomBar bottomBar;

    /**
     * 根布局
     */
    RelativeLayout ly_main;

    /**
     * 镜像视图
     */
    MirrorView mirrorView;
    /**
     * Blur level on the reduced scale made by progressChangeStop, (progress + 10) / 10, so a seek
     * value of 40 is stored as 5; it starts at 10.
     */
    private int blurProgress = 10;
    /**
     * Mirror container size in pixels, written only by setMirrorRatio; both are 0 until its first
     * call in initView.
     */
    private int containerHeight = 0;
    private int containerWidth = 0;
    /**
     * Screen width from Glob.screenWidth, used as the side of the square area the mirror container
     * is fitted into.
     */
    private int lyMainWidth;
    boolean isFirstSetRotation = true;
    /*
    底部图层.保存时如果用到模糊背景，则先将本图层的view图像粘贴到保存的bitmap上，
    再将镜像输出的图片粘贴到bitmap上面。如果用到镜像输出，直接保存镜像输出的图片
    */
    FrameLayout ly_mirror, ly_blur, toolbar;
    ImageView blurView;
    /**
     * True while the blurred background should be part of the saved image; btnShareClick reads it
     * to pick the render path.
     */
    boolean isUseBlurBg = false;

    //底部工具栏：模板，比例/模糊，渐变
    MirrorTemplateBarView templateBar;
    MirrorSeekBarView seekBar;
    MirrorGradientBarView gradientBar;

    /**
     * Current aspect ratio, starting at 1:1 and only replaced by non-zero values.
     */
    private int mMirrorRatioH = 1;
    private int mMirrorRatioW = 1;


    Uri imageUri;//从系统得到的图片URI
    Bitmap mSrcBitmap;
    Bitmap mBlurBitmap;
    Bitmap shareBitmap;
    /**
     * Extra factor on the container size; the blur button sets 0.8 for a square ratio, and a ratio
     * change resets it to 1.
     */
    float mirrorViewScale = 1f;

    /**
     * Last ratio seek value; 50 maps to 16:16 in progressChanged and is handed back to the seek
     * bar when it is shown again.
     */
    private int ratioProgress = 50;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // 获取用户选中的图片的URI
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    showToast(getResources().getString(R.string.no_image));
                    // finish() does not return, so initView still runs; the null check before
                    // handleCropAndSetImage then skips loading.
                    finish();
                }
            }
        } else {
            imageUri = Uri.parse(intent.getStringExtra("uri"));
            if (imageUri == null) {
                showToast("load image failed");
                finish();
                return;
            }
        }
        // Views and the first setMirrorRatio call must come first, because handleCropAndSetImage
        // reads containerWidth.
        initView();
        if (imageUri != null)
            handleCropAndSetImage(imageUri);

    }

    private void initView() {
        bottomBar = findViewById(R.id.view_bottom_bar);

        /**
         * 获取顶部的返回和保存
         */
        iv_Back = findViewById(R.id.iv_Back);
        iv_Save = findViewById(R.id.iv_Save);

        /**
         * 顶部点击返回事件
         */
        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 顶部点击保存事件
         */
        iv_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnShareClick();
            }
        });


        ly_main = findViewById(R.id.ly_main);

        mirrorView = findViewById(R.id.view_mirror);
        ly_mirror = findViewById(R.id.ly_mirror);
        ly_blur = findViewById(R.id.ly_blur);
        blurView = findViewById(R.id.view_blur);
        toolbar = findViewById(R.id.toolbar);

        //添加底部按钮的监听
        bt_template = findViewById(R.id.ly_bottom_template);
        bt_template.setOnClickListener(new BtnTemplateOnClickListener());
        bt_gradient = findViewById(R.id.ly_bottom_gradient);
        bt_gradient.setOnClickListener(new BtnGradientOnClickListener());
        bt_ratio = findViewById(R.id.ly_bottom_ratio);
        bt_ratio.setOnClickListener(new BtnShowSeekBarOnClickListener(MirrorSeekBarView.ADJUST_MODE_RATIO));
        bt_blur = findViewById(R.id.ly_bottom_blur);
        bt_blur.setOnClickListener(new BtnShowSeekBarOnClickListener(MirrorSeekBarView.ADJUST_MODE_BLUR));
        initMainView();
        // With the 1:1 ratio and a scale of 1, the container is a square of lyMainWidth pixels.
        setMirrorRatio(1, 1);

        // The template panel is the tool shown when the activity opens.
        templateBar = new MirrorTemplateBarView(this);
        templateBar.setOnEffectBarChangeListener(this);
        addToolView(templateBar);
    }


    public void initMainView() {
        Glob.dip2px(this, Glob.screenHeightDp(this));
        // lyMainWidth is the only value kept here; every container size in setMirrorRatio derives
        // from it.
        lyMainWidth = Glob.screenWidth(this);
    }

    public void setMirrorRatio(int ratioW, int ratioH) {
        // Guards the divisions by ratioW and ratioH below.
        if (ratioW == 0 || ratioH == 0)
            return;
        mMirrorRatioW = ratioW;
        mMirrorRatioH = ratioH;
        mirrorView.setmRatioW(mMirrorRatioW);
        mirrorView.setmRatioH(mMirrorRatioH);
        int height = lyMainWidth;
        int width = lyMainWidth;
        // Integer division runs before the multiply: with lyMainWidth 1080 and 16:9, height = 1080
        // / 16 * 9 = 67 * 9 = 603 and width stays 1080; a taller ratio scales width the same way.
        if (ratioW > ratioH) {
            height = lyMainWidth / ratioW * ratioH;
            width = lyMainWidth;
        } else {
            width = lyMainWidth / ratioH * ratioW;
            height = lyMainWidth;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ly_mirror.getLayoutParams();
        layoutParams.width = (int) (width * mirrorViewScale);
        layoutParams.height = (int) (height * mirrorViewScale);
        // The container is centred horizontally in the square area; vertically it is centred and
        // pushed down a fixed 85 pixels, so for 1080x603 the top margin is 477 / 2 + 85 = 323.
        layoutParams.leftMargin = (lyMainWidth - (int) (width * mirrorViewScale)) / 2;
        layoutParams.topMargin = (lyMainWidth - (int) (height * mirrorViewScale)) / 2 + 85;
        // Kept in fields so later template changes and image loading use the same scaled size that
        // is passed to the mirror view.
        containerWidth = (int) (width * mirrorViewScale);
        containerHeight = (int) (height * mirrorViewScale);
        mirrorView.updateMirrorSize(containerWidth, containerHeight);
    }

    private void handleCropAndSetImage(final Uri imageUri) {
        // The image is loaded with its size limited to at least the container width, or larger if
        // Glob.getImageQuality is larger.
        int maxSize = Glob.getImageQuality() > containerWidth ? Glob.getImageQuality() : containerWidth;
        showProcessDialog();
        AsyncBitmapCropExecute.asyncBitmapCrop(MainActivityPIP.this,
                imageUri, maxSize, new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        // The progress dialog is dismissed on both branches; a null bitmap or a
                        // null mirror view is reported as a failed crop.
                        if (mirrorView != null && bitmap != null) {
                            mSrcBitmap = bitmap;
                            mirrorView.setPictureImageBitmap(mSrcBitmap);
                            // The style is laid out only after the picture is set, using the
                            // container size current when loading finishes.
                            mirrorView.setMirrorStyle(containerWidth, containerHeight);
                            mirrorView.setVisibility(View.VISIBLE);

                            dismissProcessDialog();
                        } else {
                            dismissProcessDialog();
                            showToast("crop photo failed");
                        }
                    }
                }
        );
    }

    @Override
    public void clickEffect(int arrId, int index) {
        // arrId picks a group and index picks a layout within it; unmatched values do nothing.
        // Groups EFFECT_SHAPE_3 and EFFECT_SHAPE_4 also pass the layout type to
        // setPictureImageBitmap after setting the style.
        if (arrId == MirrorTemplateBarView.EFFECT_SHAPE_1) {
            if (index == MirrorTemplateBarView.EFFECT_MODE_1) {
                mirrorView.setLayoutType(MirrorView.LayoutType.LEFTRIGHT);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
            } else if (index == MirrorTemplateBarView.EFFECT_MODE_2) {
                mirrorView.setLayoutType(MirrorView.LayoutType.RIGHTLEFT);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
            } else if (index == MirrorTemplateBarView.EFFECT_MODE_3) {
                mirrorView.setLayoutType(MirrorView.LayoutType.LEFTBOTTOM);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);

            } else if (index == MirrorTemplateBarView.EFFECT_MODE_4) {
                mirrorView.setLayoutType(MirrorView.LayoutType.LEFTLEFT);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
            }
        } else if (arrId == MirrorTemplateBarView.EFFECT_SHAPE_2) {
            if (index == MirrorTemplateBarView.EFFECT_MODE_1) {
                mirrorView.setLayoutType(MirrorView.LayoutType.TOPBOTTOM);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
            } else if (index == MirrorTemplateBarView.EFFECT_MODE_2) {
                mirrorView.setLayoutType(MirrorView.LayoutType.BOTTOMTOP);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
            } else if (index == MirrorTemplateBarView.EFFECT_MODE_3) {
                mirrorView.setLayoutType(MirrorView.LayoutType.TOPRIGHT);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
            } else if (index == MirrorTemplateBarView.EFFECT_MODE_4) {
                mirrorView.setLayoutType(MirrorView.LayoutType.TOPTOP);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
            }
        } else if (arrId == MirrorTemplateBarView.EFFECT_SHAPE_3) {
            if (index == MirrorTemplateBarView.EFFECT_MODE_1) {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURLEFTRIGHT);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
                mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURLEFTRIGHT);
            } else if (index == MirrorTemplateBarView.EFFECT_MODE_2) {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURRIGHTLEFT);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
                mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURRIGHTLEFT);
            } else if (index == MirrorTemplateBarView.EFFECT_MODE_3) {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPBOTTOM);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
                mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPBOTTOM);

            } else if (index == MirrorTemplateBarView.EFFECT_MODE_4) {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMTOP);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
                mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMTOP);
            }
        } else if (arrId == MirrorTemplateBarView.EFFECT_SHAPE_4) {
            // In this group MODE_3 selects FOURLEFTRIGHT, the same layout as MODE_1 of
            // EFFECT_SHAPE_3, and MODE_2 selects FOURLEFTLEFT.
            if (index == MirrorTemplateBarView.EFFECT_MODE_1) {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPTOP);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
                mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPTOP);
            } else if (index == MirrorTemplateBarView.EFFECT_MODE_3) {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURLEFTRIGHT);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
                mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURLEFTRIGHT);
            } else if (index == MirrorTemplateBarView.EFFECT_MODE_2) {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURLEFTLEFT);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
                mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURLEFTLEFT);

            } else if (index == MirrorTemplateBarView.EFFECT_MODE_4) {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURRIGHTRIGHT);
                mirrorView.setMirrorStyle(containerWidth, containerHeight);
                mirrorView.setPictureImageBitmap(MirrorView.LayoutType.FOURRIGHTRIGHT);
            }
        }
    }

    @Override
    public void clickRate() {
    }


    @Override
    public void gradientClicked(WBImageRes imageRes) {
        // A chosen gradient resource goes straight to the mirror view; clearGradient below passes
        // null to it.
        mirrorView.setGradientBitmap(imageRes);
    }

    @Override
    public void clearGradient() {
        mirrorView.setGradientBitmap(null);
    }


    @Override
    public void progressChanged(int mode, int progress) {
        // Ratio mapping: below 50 the width is 16 and the height is progress / 7 + 9 (0 gives
        // 16:9, 20 gives 16:11); above 50 the height is 16 and the width is 16 - (progress - 50) /
        // 7 (80 gives 12:16, 100 gives 9:16); 50 gives 16:16.
        if (mode == MirrorSeekBarView.ADJUST_MODE_RATIO) {
            ratioProgress = progress;
            int ratioW = 16;
            int ratioH = 16;
            if (progress < 50) {
                ratioW = 16;
                ratioH = progress / 7 + 9;
            } else if (progress > 50) {
                ratioW = 16 - (progress - 50) / 7;
                ratioH = 16;
            }
            // Any ratio change drops the 0.8 shrink that the blur button may have applied.
            mirrorViewScale = 1;
            setMirrorRatio(ratioW, ratioH);
        } else if (!isBlurShowing()) {
            ly_blur.invalidate();
            setBlurViewShow(true);
        }
    }

    public boolean isBlurShowing() {
        return ly_blur.getVisibility() == View.VISIBLE;
    }

    public void setBlurViewShow(boolean isShow) {
        if (isShow) {
            ly_blur.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the blur layer keeps its place in the layout.
            ly_blur.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void clearBlur() {
        // Toggles both the layer's visibility and whether saving composites onto the blur, so the
        // two stay in step.
        if (isUseBlurBg) {
            ly_blur.setVisibility(View.INVISIBLE);
            isUseBlurBg = false;
        } else {
            ly_blur.setVisibility(View.VISIBLE);
            isUseBlurBg = true;
        }
    }

    @Override
    public void progressChangeStop(int mode, int progress) {
        if (mode == MirrorSeekBarView.ADJUST_MODE_BLUR) {
            // Maps seek values to blur levels: 0 gives 1, 40 gives 5, 100 gives 11; the blur
            // background is then turned on for saving.
            blurProgress = (progress + 10) / 10;
            setBlurBitmap(blurProgress);
            isUseBlurBg = true;
        }
    }

    public void setBlurBitmap(int progress) {
        // Blurs the small mBlurBitmap made by the blur button, then recycles the bitmap held by
        // blurView before showing the new one.
        Bitmap blurBitmap = BitmapHelp.blur(mBlurBitmap, progress, false);
        BitmapHelp.recycleImageView(blurView);
        blurView.setImageBitmap(blurBitmap);

    }

    private void create_Save_Image() {
        Utility.finalBitmap = shareBitmap;
        // The shared result bitmap is stripped of outer rows and columns that are entirely the
        // main background colour or white.
        Utility.finalBitmap = removeMargins(Utility.finalBitmap, getResources().getColor(R.color.main_bg), getResources().getColor(R.color.white));

        // ShareActivity is opened only after the file was written, because it uses the path stored
        // in Utility.urlForShareImage.
        if (!saveImage(Utility.finalBitmap)) {
            // nothing was written, so there is nothing to share
            Toast.makeText(this, R.string.error_savefile, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        // Request code 123 is the one onActivityResult checks.
        startActivityForResult(intent, 123);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful share is passed on to this activity's caller and the editor closes.
        if (resultCode == RESULT_OK && requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }

    }


    /** Returns false when the file could not be written. */
    private boolean saveImage(Bitmap finalbmp) {
        Log.v("TAG", "saveImageInCache is called");

        File baseDir = Environment.getExternalStorageDirectory();

        // Output goes to Edit_Folder_name/PIP_Mirror under external storage; mkdirs creates any
        // missing folders.
        File myDir = new File(baseDir.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + "PIP_Mirror");
        myDir.mkdirs();

        // Names come from the current time down to the second, so two saves in the same second
        // write to the same file name and the second overwrites the first.
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String imagefileName = formater.format(new Date()) + ".jpg";

        File myImageFile = new File(myDir, imagefileName);
        myImageFile.renameTo(myImageFile);

        String imageURL = "file://" + baseDir.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + "PIP_Mirror" + "/" + imagefileName;

        Utility.urlForShareImage = baseDir.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + "PIP_Mirror" + "/" + imagefileName;

        Log.d("cache uri=", imageURL);

        // try-with-resources closes the stream even if compress fails; any exception makes the
        // method return false so no share screen opens.
        try (FileOutputStream fos = new FileOutputStream(myImageFile)) {
            // JPEG at quality 100.
            finalbmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            //刷新相册
            Intent mediaScannerIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(myImageFile);
            mediaScannerIntent.setData(contentUri);
            sendBroadcast(mediaScannerIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /*
    裁掉颜色为 color1 或 color2 的外围边缘
     */
    private static Bitmap removeMargins(Bitmap bmp, int color1, int color2) {

        long mTime = System.currentTimeMillis();
        // Pixels are copied into pixels[x][y] so the edge scans below can walk by column or by
        // row.
        int[] pixelArray = new int[bmp.getWidth() * bmp.getHeight()];
        int[][] pixels = new int[bmp.getWidth()][bmp.getHeight()];
        int row = 0;
        int column = 0;
        bmp.getPixels(pixelArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // getPixels fills the flat array row by row, so the column index wraps at the width and
        // the row index advances.
        for (int i = 0; i < pixelArray.length; i++) {

            pixels[column][row] = pixelArray[i];
            column++;
            if (column >= bmp.getWidth()) {
                column = 0;
                row++;
                if (row >= bmp.getHeight())
                    break;
            }
        }

        int mTop = 0;
        int mBot = 0;
        int mLeft = 0;
        int mRight = 0;

        boolean found = false;
        // Each scan stops at the first pixel matching neither colour; a 100x100 bitmap with a
        // 10-pixel white frame gives mTop 10, mBot 100 - 1 - 89 = 10, and the same for left and
        // right, for an 80x80 result.
        for (int yy = 0; yy < pixels[0].length && found == false; yy++) {
            for (int xx = 0; xx < pixels.length && found == false; xx++) {
                if (pixels[xx][yy] != color1 && pixels[xx][yy] != color2) {
                    mTop = yy;
                    Log.e("MTop 2", "Pixel found @" + yy);
                    found = true;
                }
            }
        }

        found = false;
        // mBot and mRight count trimmed pixels from the far edge, not coordinates, which is why
        // they are subtracted from the height and width.
        for (int yy = pixels[0].length - 1; yy >= 0 && found == false; yy--) {
            for (int xx = 0; xx < pixels.length && found == false; xx++) {
                if (pixels[xx][yy] != color1 && pixels[xx][yy] != color2) {
                    mBot = bmp.getHeight() - 1 - yy;
                    Log.e("MBot 2", "Pixel found @" + yy);
                    found = true;
                }
            }
        }

        found = false;
        for (int xx = 0; xx < pixels.length && found == false; xx++) {
            for (int yy = 0; yy < pixels[0].length && found == false; yy++) {
                if (pixels[xx][yy] != color1 && pixels[xx][yy] != color2) {
                    mLeft = xx;
                    Log.e("MLeft 2", "Pixel found @" + xx);
                    found = true;
                }
            }
        }

        found = false;
        for (int xx = pixels.length - 1; xx >= 0 && found == false; xx--) {
            for (int yy = 0; yy < pixels[0].length && found == false; yy++) {
                if (pixels[xx][yy] != color1 && pixels[xx][yy] != color2) {
                    mRight = bmp.getWidth() - 1 - xx;
                    Log.e("MRight 2", "Pixel found @" + xx);
                    found = true;
                }
            }
        }

        // If every pixel is one of the two colours, no scan finds anything and all margins stay 0,
        // so the full bitmap is returned uncropped.
        int newHeight = bmp.getHeight() - mBot - mTop;
        int newWidth = bmp.getWidth() - mRight - mLeft;
        Bitmap toReturn = Bitmap.createBitmap(bmp, mLeft, mTop, newWidth, newHeight);
        mTime = System.currentTimeMillis() - mTime;
        Log.e("Margin   2", "Time needed " + mTime + "mSec" + "\nh:" + bmp.getWidth() + "w:" + bmp.getHeight() + "\narray x:" + pixels.length + "y:" + pixels[0].length);
        return toReturn;
    }

    public void btnShareClick() {
        // Releases the previous output before rendering a new one. After this method, the
        // application's swap bitmap and shareBitmap refer to the same bitmap.
        BitmapHelp.recycleBmp(StyleInstaMirrorApplication.getSwapBitmap());
        BitmapHelp.recycleBmp(shareBitmap);

        // Output size comes from Glob.getImageQuality.
        int maxSize = Glob.getImageQuality();
        if (mirrorView != null) {
            // With the blur background on, the mirror is drawn over the blurred layer; otherwise
            // the mirror view's own output is saved.
            if (isUseBlurBg)
                shareBitmap = getBlurResultBitmap(maxSize);
            else shareBitmap = mirrorView.getOutputImage(maxSize, true);
        }
        StyleInstaMirrorApplication.setSwapBitmap(shareBitmap);
        create_Save_Image();
    }

    public Bitmap getBlurResultBitmap(int resultSize) {
        // Builds a square ARGB canvas of resultSize and stretches the blurred background to fill
        // all of it.
        Bitmap blurBitmap = Bitmap.createBitmap(resultSize, resultSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurBitmap);
        Paint paint = new Paint();
        Bitmap blurTemp = BitmapHelp.blur(mBlurBitmap, blurProgress, false);
        canvas.drawBitmap(blurTemp, null, new Rect(0, 0, resultSize, resultSize), paint);
        Bitmap mirTemp = mirrorView.getOutputImage(resultSize, true);
        Matrix matrix = new Matrix();
        // The mirror output is scaled so its longer side fits resultSize, then by mirrorViewScale,
        // and centred: a 1000x1000 output on a 1000 canvas at scale 0.8 becomes 800x800 drawn at
        // (100, 100).
        float scale = (float) resultSize / (mirTemp.getWidth() > mirTemp.getHeight() ?
                mirTemp.getWidth() : mirTemp.getHeight());
        scale *= mirrorViewScale;
        matrix.postScale(scale, scale);
        int scaleWidth = (int) (mirTemp.getWidth() * scale);
        int scaleHeight = (int) (mirTemp.getHeight() * scale);
        matrix.postTranslate((resultSize - scaleWidth) / 2, (resultSize - scaleHeight) / 2);
        canvas.drawBitmap(mirTemp, matrix, paint);
        return blurBitmap;
    }

    public void addToolView(View view) {
        // Existing layout params are reused; otherwise the panel fills the toolbar, and it is
        // centred either way.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER;

        // indexOfChild keeps a panel that is already shown from being added a second time, though
        // it still replays the animation.
        if (toolbar.indexOfChild(view) < 0)
            toolbar.addView(view, params);
        // Slides the panel up from 110dp below its place over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, Glob.dip2px(this, 110), 0);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    public void resetToolView() {
        // Empties the toolbar and nulls every panel field, so each button builds a fresh panel;
        // the seek bar listener relies on seekBar being null here.
        toolbar.removeAllViews();
        if (mirrorView != null) {
            // Drops the position data the mirror view keeps for its views before a new tool is
            // shown.
            mirrorView.clearPosView();//清除view中保存的view参数
        }
        if (templateBar != null) {
            templateBar.removeAllViews();
            templateBar = null;
        }
        if (seekBar != null) {
            seekBar.removeAllViews();
            seekBar = null;
        }
        if (gradientBar != null) {
            gradientBar.dispose();
            gradientBar = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (mirrorView != null) {
            // The mirror view and the source, blur and share bitmaps are released when the
            // activity is destroyed.
            mirrorView.dispose();
        }
        BitmapHelp.recycleBmp(mSrcBitmap);
        BitmapHelp.recycleBmp(mBlurBitmap);
        BitmapHelp.recycleBmp(shareBitmap);
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private class BtnShowSeekBarOnClickListener implements View.OnClickListener {
        /**
         * Each instance is fixed to one mode by its constructor: ratio for the ratio button, blur
         * for the blur button.
         */
        int curMode = MirrorSeekBarView.ADJUST_MODE_NONE;

        public BtnShowSeekBarOnClickListener(int startMode) {
            curMode = startMode;
        }

        @Override
        public void onClick(View v) {
            MainActivityPIP.curTouchMode = TOUCH_MODE_MIRROR;
            if (curMode == MirrorSeekBarView.ADJUST_MODE_BLUR) {
                // Bar mode 4 is used for blur and 3 for ratio; the template and gradient buttons
                // use 1 and 2.
                bottomBar.setCurBottomBarMode(4);
                isUseBlurBg = true;
                //用小图计算模糊背景，然后拉伸显示
                int blurSize = 400;
                Bitmap bitmap = null;
                if (mirrorView != null)
                    bitmap = mirrorView.getOutputImage(blurSize, false);
                if (bitmap != null && !bitmap.isRecycled())
                    mBlurBitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, blurSize / 2, blurSize / 2);
                setBlurBitmap(blurProgress);
                BitmapHelp.recycleBmp(bitmap);

                mirrorViewScale = 1f;
                // For a square ratio the mirror container is shrunk to 80% of its size; other
                // ratios stay at full size.
                if (mMirrorRatioW == mMirrorRatioH) {
                    mirrorViewScale = .8f;
                }
                setMirrorRatio(mMirrorRatioW, mMirrorRatioH);
            } else {
                bottomBar.setCurBottomBarMode(3);
            }

            // Switching between ratio and blur keeps the existing seek bar and only changes its
            // mode; any other panel is cleared first and a new seek bar built.
            if (seekBar == null) {
                resetToolView();
                seekBar = new MirrorSeekBarView(MainActivityPIP.this);
                seekBar.setOnCropSeekBarChangeListener(MainActivityPIP.this);
                seekBar.setCurMode(curMode, ratioProgress, blurProgress);
                addToolView(seekBar);
            } else seekBar.setCurMode(curMode, ratioProgress, blurProgress);
        }
    }

    protected class BtnTemplateOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            bottomBar.setCurBottomBarMode(1);
            curTouchMode = TOUCH_MODE_MIRROR;
            // The template and gradient buttons always discard the current panel and build a new
            // one, even when it is already shown.
            resetToolView();
            templateBar = new MirrorTemplateBarView(MainActivityPIP.this);
            templateBar.setOnEffectBarChangeListener(MainActivityPIP.this);
            addToolView(templateBar);
        }
    }

    protected class BtnGradientOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            bottomBar.setCurBottomBarMode(2);
            curTouchMode = TOUCH_MODE_GRADIENT;
            resetToolView();
            gradientBar = new MirrorGradientBarView(MainActivityPIP.this);
            gradientBar.setOnGradientChangeListener(MainActivityPIP.this);
            addToolView(gradientBar);
        }
    }
}
