/*
 * Loads the image whose URI is read from SpcialActivity.imageUri, crops it off the main thread to
 * the "middle" quality size in onResume, and shows it in a SpcialSplashView set to a left-right
 * layout inside a square area sized by setMainView. Palette swatches from the image fill up to six
 * color circles; tapping one sets the view's color and resets the hue seek bar, whose changes
 * otherwise drive setHue. The straw icon toggles the view between touch modes 1 and 2, and each
 * touch-up reported by the view toggles it again. Saving asks the view for an output bitmap; the
 * callback writes a JPEG, stores the bitmap as the application's swap bitmap and opens
 * ShareActivity, whose OK result closes this screen.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import bravetor.pipmirror.A_Activities.SpcialActivity;
import bravetor.pipmirror.A_Activities.StyleUtil.BitmapHelp;
import bravetor.pipmirror.Activities.ShareActivity;
import bravetor.pipmirror.AsyncBitmapCropExecute;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.OnBitmapCropListener;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.Utilities.Utility;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment:splash
 * 
 */
public class SplashFragment extends FragmentFather implements SpcialSplashView.SplashInterface {


    private InterstitialAd interstitialAdFB;
    SpcialSplashView splashView;
    ImageView strawImageView;

    private CircleView iv0, iv1, iv2, iv3, iv4, iv5;
    private View bt_ok, bt_cancel;
    private SeekBar seekBar;
    ImageView iv_Back;
    ImageView iv_Save;

    /**
     * One entry per circle iv0..iv5. An entry stays 0 when Palette found no matching swatch, and
     * initColorView does not make that circle visible.
     */
    int[] colors = new int[]{0,
            0, 0, 0, 0, 0};
    /**
     * Makes only the first swatch found, in initColorView's fixed order, the view's starting
     * color. It is never reset, so later runs of initColorView (one per onResume) do not override
     * the color already chosen.
     */
    boolean isInitColor = false;

    private Bitmap src;//原图
    private Uri srcUri;
    /**
     * True while the straw shows its selected icon and the view is in touch mode 1; false pairs
     * with touch mode 2.
     */
    private boolean isStrawSelect = false;

    @Override
    protected void initIntentParam() {
        // Read from a static field, so SpcialActivity must set it before this runs; a null value
        // makes onResume cancel with a toast instead of loading.
        srcUri = SpcialActivity.imageUri;

    }


    View lyMain;
    Bitmap shareBmp;
    /**
     * Side length in pixels of the square main area, set by setMainView and passed as both
     * dimensions to setMirrorStyle.
     */
    private int mainWidth;


    /**
     * Asks the view for output at the "middle" quality; onGetOutputBitmap saves it and opens
     * ShareActivity under request code 123.
     */
    private void create_Save_Image() {


        // Same quality key that onResume uses when cropping the source image.
        int quality = Glob.getImageQuality("middle");

        // The result does not come back here; the view delivers it later through
        // onGetOutputBitmap.
        splashView.getOutputImage(quality);
    }


    @Override
    public void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);
        if (resCode == Activity.RESULT_OK) {
            switch (reqCode) {
                // 123 is the request code used when ShareActivity is started in onGetOutputBitmap.
                // Other codes and any non-OK result are ignored, leaving this screen open.
                case 123:

                    finish();
                    break;
            }
        }
    }


    /**
     * Writes a JPEG at quality 100 to <external
     * storage>/<Edit_Folder_name>/PIP_Mirror/yyyyMMdd_HHmmss.jpg. Two saves within the same second
     * use the same name. Returns false when the write failed.
     */
    private boolean saveImage(Bitmap bmpImage) {

        Log.v("TAG", "saveImageInCache is called");
        String url = "";
        File dir = Environment.getExternalStorageDirectory();

        // If the folder cannot be created, FileOutputStream throws below and the method returns
        // false through the catch.
        File folder = new File(dir.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/PIP_Mirror");

        folder.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageName = timeStamp + ".jpg";

        File myImage = new File(folder, imageName);
        myImage.renameTo(myImage);
        url = "file://" + dir.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/PIP_Mirror/" + imageName;
        Utility.urlForShareImage = dir.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/PIP_Mirror/" + imageName;
        Log.d("cache uri=", url);
        try (OutputStream out = new FileOutputStream(myImage)) {

            bmpImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
             // Asks the media scanner to index the new file so gallery apps list it; reached only
             // after compress and flush did not throw.
             getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myImage)));
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Scans every pixel with getPixel, so cost grows with width times height. largeX and largeY
     * hold distances from the right and bottom edges, counted as imgWidth - 1 - i and
     * imgHeight - 1 - j. A fully transparent bitmap has nothing to trim and comes back as it is.
     */
    public static Bitmap createTrimmedBitmap(Bitmap bmp) {

        int imgHeight = bmp.getHeight();
        int imgWidth  = bmp.getWidth();

        // smallX/smallY: left/top margins, largeX/largeY: right/bottom margins
        int smallX=imgWidth, smallY=imgHeight, largeX=imgWidth, largeY=imgHeight;

        int i, j;

        // The starting values imgWidth and imgHeight act as markers no pixel can reach, since the
        // largest possible margin is imgWidth - 1 or imgHeight - 1. Color.TRANSPARENT is 0, so
        // only pixels with every channel zero count as empty; a pixel with alpha 0 but some color
        // counts as content.
        for (i=0; i < imgWidth; i++) {
            for (j=0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != Color.TRANSPARENT) {
                    if (i < smallX)
                        smallX = i;
                    if (imgWidth - 1 - i < largeX)
                        largeX = imgWidth - 1 - i;
                    if (j < smallY)
                        smallY = j;
                    if (imgHeight - 1 - j < largeY)
                        largeY = imgHeight - 1 - j;
                }
            }
        }
        Log.d("dff","left:"+smallX+" right:"+largeX+" top:"+smallY+" bottom:"+largeY);
        // Any non-transparent pixel sets all four margins together, so checking smallX alone
        // detects the all-empty case.
        if (smallX == imgWidth)
            return bmp;

        // Example: a 4x3 bitmap with only (1,1) and (2,1) opaque gives smallX=1,
        // largeX=min(2,1)=1, smallY=1, largeY=1, so the crop is (1,1) with width 4-1-1=2 and
        // height 3-1-1=1.
        return Bitmap.createBitmap(bmp, smallX, smallY, imgWidth-smallX-largeX, imgHeight -smallY-largeY);
    }
    @Override
    protected void initContentView() {
        // The layout must be inflated before any findViewById below.
        setContentView(R.layout.activity_splash);
        seekBar = (SeekBar) findViewById(R.id.hueSeekBar);

        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截区域点击事件
            }
        });


        iv_Back = (ImageView) findViewById(R.id.iv_Back);
        iv_Save = (ImageView) findViewById(R.id.iv_Save);
        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create_Save_Image();
            }
        });

        splashView = (SpcialSplashView) findViewById(R.id.view_splash);
        // Registers this fragment so the view can call back into it: onTouchup, onGetOutputBitmap
        // and the dialog methods.
        splashView.setSplashInterface(this);

        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        iv0 = (CircleView) findViewById(R.id.img0);
        iv1 = (CircleView) findViewById(R.id.img1);
        iv2 = (CircleView) findViewById(R.id.img2);
        iv3 = (CircleView) findViewById(R.id.img3);
        iv4 = (CircleView) findViewById(R.id.img4);
        iv5 = (CircleView) findViewById(R.id.img5);

        // Each circle applies its stored color, then resetHue moves the seek bar to 0, which
        // through its listener also calls setHue(0) when the progress actually changed.
        iv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(colors[0]);
                resetHue();
            }
        });
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(colors[1]);
                resetHue();
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(colors[2]);
                resetHue();
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(colors[3]);
                resetHue();
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(colors[4]);
                resetHue();
            }
        });
        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.setColor(colors[5]);
                resetHue();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so programmatic changes such as resetHue also update
                // the view's hue.
                splashView.setHue(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        strawImageView = (ImageView) findViewById(R.id.img_straw);
        strawImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchStraw();
            }
        });
        // Runs last; mainWidth must be set before the crop callback in onResume passes it to
        // setMirrorStyle.
        setMainView();
    }

    public void setMainView() {
        lyMain = findViewById(R.id.ly_main);

        int topOffset = Glob.dip2px(StyleInstaMirrorApplication.getContext(), 50.0F);
        // Subtracts 230 in dp before converting to pixels, so the comparison below is pixels
        // against pixels.
        int mainHeight = Glob.screenHeightDp(StyleInstaMirrorApplication.getContext()) - 230;
        mainHeight = Glob.dip2px(StyleInstaMirrorApplication.getContext(), mainHeight);
        int screenWidth = Glob.screenWidth(StyleInstaMirrorApplication.getContext());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lyMain.getLayoutParams();
        // Example at density 2 on a 720 px wide screen: 640 dp height gives 410 dp = 820 px, wider
        // than 720, so the side becomes 720 and topMargin = 100 + 50 = 150. With 480 dp height,
        // 250 dp = 500 px fits, so topMargin = 100 and leftMargin = (720-500)/2 = 110.
        if (mainHeight > screenWidth) {
            lp.topMargin = topOffset + ((mainHeight - screenWidth) / 2);
            lp.leftMargin = 0;
            mainHeight = screenWidth;
        } else {
            lp.topMargin = topOffset;
            lp.leftMargin = (screenWidth - mainHeight) / 2;
        }
        lp.height = mainHeight;
        lp.width = mainHeight;

        mainWidth = mainHeight;
    }



    /**
     * 重设色相条
     */
    public void resetHue() {
        seekBar.setProgress(0);
    }

    /**
     * 切换吸管模式
     */
    public void switchStraw() {
        if (isStrawSelect) {
            isStrawSelect = false;
            strawImageView.setImageResource(R.mipmap.img_color_straw);
            // The view's touch mode is kept in step with isStrawSelect on every toggle.
            splashView.setTouchMode(2);
        } else {
            isStrawSelect = true;
            strawImageView.setImageResource(R.mipmap.img_color_straw_select);
            splashView.setTouchMode(1);
        }
    }

    @Override
    public void onTouchup() {
        // Toggles exactly as tapping the straw icon does, so a selected straw returns to mode 2
        // after one touch-up.
        switchStraw();
    }


    /**
     * The previous shareBmp goes to BitmapHelp.recycleBmp before it is replaced.
     * StyleInstaMirrorApplication.getSwapBitmap() refers to the same object as shareBmp.
     */
    @Override
    public void onGetOutputBitmap(Bitmap bm) {
        BitmapHelp.recycleBmp(shareBmp);
        shareBmp = bm;


        StyleInstaMirrorApplication.setSwapBitmap(shareBmp);
        // RESULT_OK and the swap bitmap are set before the write, so both stay in place even when
        // saving fails below.
        setResult(Activity.RESULT_OK, null);
        if (!saveImage(bm)) {
            // nothing was written, so there is nothing to share
            Toast.makeText(StyleInstaMirrorApplication.getContext(), R.string.error_savefile, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(new Intent(getActivity(), ShareActivity.class), 123);

    }

    @Override
    public void onResume() {
        super.onResume();
        // With no URI the fragment stays open and shows only a toast; nothing is loaded into the
        // view.
        if (srcUri == null) {
            setResult(Activity.RESULT_CANCELED, null);
            Toast.makeText(StyleInstaMirrorApplication.getContext(), R.string.no_image, Toast.LENGTH_SHORT).show();
        } else {
            if (null != splashView) {

                int size = Glob.getImageQuality("middle");
                showProcessDialog();
                // Runs on every onResume, so coming back from ShareActivity without an OK result
                // crops and loads the image again.
                AsyncBitmapCropExecute.asyncBitmapCrop(StyleInstaMirrorApplication.getContext(), srcUri, size, new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap result) {
                        dismissProcessDialog();
                        // A recycled result is handled the same as a missing one.
                        if (result == null || result.isRecycled()) {
                            setResult(Activity.RESULT_CANCELED, null);
                            Toast.makeText(StyleInstaMirrorApplication.getContext(), R.string.no_image, Toast.LENGTH_SHORT).show();
                        } else {
                            src = result;
                            // initColorView reads src, so it must follow the assignment; it sets
                            // the view's color before the picture and layout are applied.
                            initColorView();

                            splashView.setPictureImageBitmap(src);
                            splashView.setLayoutType(SpcialSplashView.LayoutType.LEFTRIGHT);
                            splashView.setMirrorStyle(mainWidth, mainWidth);
                        }
                    }
                });
            }
        }
    }


    /**
     * 提取颜色值
     */
    public void initColorView() {

        if (src == null || src.isRecycled()) {
            return;
        }
        // Palette.generate scans the bitmap on the calling thread. Swatches are checked in a fixed
        // order: vibrant, light vibrant, dark vibrant, muted, light muted, dark muted. Example:
        // with no vibrant swatch but a light vibrant one, colors[1] becomes the starting color and
        // iv0 is left as it was.
        Palette palette = Palette.generate(src);
        if (palette.getVibrantSwatch() != null) {
            int color = palette.getVibrantSwatch().getRgb();
            colors[0] = color;
            iv0.setColor(color);
            iv0.setVisibility(View.VISIBLE);
            if (!isInitColor) {
                isInitColor = true;
                splashView.setColor(color);
            }
        }
        if (palette.getLightVibrantSwatch() != null) {
            int color = palette.getLightVibrantSwatch().getRgb();
            colors[1] = color;
            iv1.setColor(color);
            iv1.setVisibility(View.VISIBLE);
            if (!isInitColor) {
                isInitColor = true;
                splashView.setColor(color);
            }
        }
        if (palette.getDarkVibrantSwatch() != null) {
            int color = palette.getDarkVibrantSwatch().getRgb();
            colors[2] = color;
            iv2.setColor(color);
            iv2.setVisibility(View.VISIBLE);
            if (!isInitColor) {
                isInitColor = true;
                splashView.setColor(color);
            }
        }
        if (palette.getMutedSwatch() != null) {
            int color = palette.getMutedSwatch().getRgb();
            colors[3] = color;
            iv3.setColor(color);
            iv3.setVisibility(View.VISIBLE);
            if (!isInitColor) {
                isInitColor = true;
                splashView.setColor(color);
            }
        }
        if (palette.getLightMutedSwatch() != null) {
            int color = palette.getLightMutedSwatch().getRgb();
            colors[4] = color;
            iv4.setColor(color);
            iv4.setVisibility(View.VISIBLE);
            if (!isInitColor) {
                isInitColor = true;
                splashView.setColor(color);
            }
        }
        if (palette.getDarkMutedSwatch() != null) {
            int color = palette.getDarkMutedSwatch().getRgb();
            colors[5] = color;
            iv5.setColor(color);
            iv5.setVisibility(View.VISIBLE);
            if (!isInitColor) {
                isInitColor = true;
                splashView.setColor(color);
            }
        }


    }

    @Override
    public void showDialog() {
        FragmentActivity activity = getActivity();
        // Forwards only when hosted by SpcialActivity; under any other activity the call does
        // nothing.
        if (activity instanceof SpcialActivity) {
            ((SpcialActivity) activity).showProcessDialog();
        }
    }

    @Override
    public void dismissDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SpcialActivity) {
            ((SpcialActivity) activity).dismissProcessDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is disposed and src recycled; shareBmp is not touched here and stays the
        // application's swap bitmap.
        if (null != splashView) {
            splashView.dispose();
        }
        BitmapHelp.recycleBmp(src);
    }

    @Override
    protected void measureNoAd() {

    }

}
