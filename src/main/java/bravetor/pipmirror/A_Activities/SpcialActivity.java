/*
 * Loads one image, either from a share intent's stream extra or from a path string in the "uri"
 * extra, crops it off the main thread and shows it in the SpcialView. It also caches a JPG copy
 * under oriCacheName. Four bottom buttons each add a fragment into fragment_layout: a splash
 * fragment, or a crop fragment whose mode is first stored in the static cropvarforfragmen.
 * onActivityResult either adopts the application's swap bitmap (codes 1, 2, 3, 5) or reloads the
 * cached copy (code 4). mSrcBitmap is the shared current image: onResume reloads it from the cache
 * when it is missing or recycled, and btnShareClick hands it to ShareActivity through the swap
 * field.
 */
package bravetor.pipmirror.A_Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bravetor.pipmirror.A_Activities.FisheyeUtil.FragmentFather;
import bravetor.pipmirror.A_Activities.FisheyeUtil.SpcialBottomBar;
import bravetor.pipmirror.A_Activities.FisheyeUtil.SpcialView;
import bravetor.pipmirror.A_Activities.FisheyeUtil.SplashFragment;
import bravetor.pipmirror.A_Activities.StyleUtil.BitmapHelp;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.Activities.ShareActivity;
import bravetor.pipmirror.AsyncBitmapCropExecute;
import bravetor.pipmirror.FragmentActivityTemplate;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.OnBitmapCropListener;
import bravetor.pipmirror.R;

/**
 * 添加特效背景界面
 */

public class SpcialActivity extends FragmentActivityTemplate {
    /**
     * Static, so each onCreate overwrites it; a share intent whose type is not an image leaves
     * whatever an earlier instance stored.
     */
    public static Uri imageUri;
    /**
     * Mode for the crop fragment, set just before doCropFragment adds it: 1 fish-eye, 2 recursion,
     * 3 deformation.
     */
    public static int cropvarforfragmen;
    //底部
    SpcialBottomBar bottomBar;

    LinearLayout header;

    Bitmap mSrcBitmap;
    //显示图片区域
    SpcialView spcialView;
    FrameLayout ly_spcial;

    protected int imageContentWidth;
    protected int imageContentHeight;
    protected int screenWidthDp;
    protected int screenHeightDp;
    private int containerHeight = 0;
    /**
     * Never assigned in this class, so it stays 0 and only acts as a lower bound on the crop size.
     */
    private int containerWidth = 0;

    ImageView iv_Back;

    RelativeLayout ly_main;

    /**
     * Cache key shared by every Glob.putJPG and Glob.getBitmap call here, so the current image can
     * be rebuilt after its bitmap is recycled.
     */
    String oriCacheName = "spcial_ori";


    private View bt_splash;
    private View bt_fisheye;
    private View bt_recursion;
    private View bt_deformation;

    /**
     * Replaced on every button press. Fragments are added rather than replaced, so earlier ones
     * stay in the container.
     */
    private FragmentFather showFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spcial);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // finish() does not return here, so initView still runs; the null check before
                // handleCropAndSetImage is what skips the crop.
                if (imageUri == null) {
                    showToast(getResources().getString(R.string.no_image));
                    finish();
                }
            }
        } else {
            // Launches other than a share pass the image location as a string in the "uri" extra.
            String filePath = intent.getStringExtra("uri");
            imageUri = Uri.parse(filePath);

            if (imageUri == null) {
                showToast("load image failed");
                finish();
                return;
            }
        }
        initView();
        if (imageUri != null) {
            handleCropAndSetImage(imageUri);
        }
    }

    public void initView() {
        header = (LinearLayout) findViewById(R.id.header);
        bottomBar = (SpcialBottomBar) findViewById(R.id.view_bottom_bar);
        iv_Back = (ImageView) findViewById(R.id.iv_Back);
        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ly_main = (RelativeLayout) findViewById(R.id.ly_main);
        spcialView = (SpcialView) findViewById(R.id.view_spcial);

        ly_spcial= (FrameLayout)findViewById(R.id.ly_spcial);

        //底部按钮
        bt_splash = findViewById(R.id.ly_bottom_splash);
        bt_splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSplashActivity();
            }
        });
        bt_fisheye = findViewById(R.id.ly_bottom_fisheye);
        bt_fisheye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFishEyeActivity();
            }
        });
        bt_recursion= findViewById(R.id.ly_bottom_recursion);
        bt_recursion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecursionActivity();
            }
        });
        bt_deformation= findViewById(R.id.ly_bottom_deformation);
        bt_deformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeformationActivity();
            }
        });
        initMainView();
    }


    public void initMainView() {

        Glob.dip2px(this, Glob.screenHeightDp(this));
        int screenWidth =  Glob.screenWidth(this);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ly_main.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsX = (RelativeLayout.LayoutParams) findViewById(R.id.fragment_layout).getLayoutParams();
        findViewById(R.id.fragment_layout).setLayoutParams(layoutParamsX);

        screenWidthDp = Glob.screenWidthDp(this);
        screenHeightDp = Glob.screenHeightDp(this);

        // The image area is square with the screen width as its side, e.g. a 1080 px wide screen
        // gives 1080 x 1080.
        imageContentWidth   = screenWidth;
        imageContentHeight  = screenWidth;
    }

    private void handleCropAndSetImage(Uri uri) {

        // Picks the larger of the quality setting and containerWidth; with containerWidth at 0, a
        // quality of 960 gives a limit of 960.
        int maxbitmaplen = Glob.getImageQuality() > containerWidth ? Glob.getImageQuality() : containerWidth;

        // Both branches of the callback dismiss this dialog, so a failed crop does not leave it
        // showing.
        showProcessDialog();
        AsyncBitmapCropExecute.asyncBitmapCrop(this,
                uri,
                maxbitmaplen,
                new OnBitmapCropListener() {

                    @Override
                    public void onBitmapCropFinish(Bitmap cropBitmap) {

                        if (spcialView == null || cropBitmap==null) {
                            dismissProcessDialog();
                            showToast("crop photo failed");
                            return;
                        }
                        mSrcBitmap = cropBitmap;
                        // The bitmap is cached before it is displayed, so onResume and the undo
                        // branch can rebuild it from disk.
                        Glob.putJPG(oriCacheName,mSrcBitmap);

                        spcialView.setImageBitmap(mSrcBitmap);
                        dismissProcessDialog();
                    }
                });
    }

    private void showSplashActivity() {
        SplashFragment fragment = new SplashFragment();
        // 5 is the same value that onActivityResult handles as case 5, where the swap bitmap is
        // adopted.
        fragment.setIntentAndResult(null, 5);
        showFragment = (FragmentFather) fragment;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager
                .beginTransaction();
        fragmentTransaction.add(R.id.fragment_layout, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }


    //鱼眼
    public void showFishEyeActivity() {
        cropvarforfragmen=1;
        doCropFragment();
    }
    //递归
    public void showRecursionActivity() {
        cropvarforfragmen=2;
        doCropFragment();
    }
    //变形
    public void showDeformationActivity() {
        cropvarforfragmen=3;
        doCropFragment();
    }


    public void doCropFragment() {

        CropImageActivity fragment = new CropImageActivity();
        showFragment = (FragmentFather) fragment;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager
                .beginTransaction();

        fragmentTransaction.add(R.id.fragment_layout, fragment);
        // commitAllowingStateLoss does not throw if the activity's state is already saved, but the
        // addition may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public void onResume() {
        super.onResume();
        // This covers a bitmap recycled elsewhere while the activity was paused; if the cache is
        // empty too, the view is given null.
        if(mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            mSrcBitmap = Glob.getBitmap(oriCacheName);
        }
        spcialView.setImageBitmap(mSrcBitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Requests 1, 2, 3 and 5 all take the result from StyleInstaMirrorApplication.getSwapBitmap().
            case 1: {
                showFinalView();
                break;
            }
            case 2: {
                showFinalView();
                break;
            }
            case 3: {
                showFinalView();
                break;
            }
            case 4://撤销操作
            {
                // Undo: the current bitmap is freed and the last cached JPG is reloaded. After any
                // showFinalView that cache holds the edited image, not the first crop.
                if(mSrcBitmap != null && !mSrcBitmap.isRecycled())
                    mSrcBitmap.recycle();
                mSrcBitmap = Glob.getBitmap(oriCacheName);
                if(mSrcBitmap != null && !mSrcBitmap.isRecycled() && spcialView != null){
                    spcialView.setImageBitmap(mSrcBitmap);
                }
                break;
            }
            case 5: {
                showFinalView();
                break;
            }

        }
    }

    public void showFinalView() {
        if ((StyleInstaMirrorApplication.getSwapBitmap() != null) && (!StyleInstaMirrorApplication.getSwapBitmap().isRecycled())) {
            // The view is cleared first so it keeps no reference to the bitmap that is recycled
            // next.
            spcialView.setImageBitmap(null);
            if(mSrcBitmap != null && !mSrcBitmap.isRecycled())
                mSrcBitmap.recycle();
            mSrcBitmap = null;
            // mSrcBitmap and StyleInstaMirrorApplication.getSwapBitmap() now refer to the same bitmap; recycling one
            // recycles both.
            mSrcBitmap = StyleInstaMirrorApplication.getSwapBitmap();
            if(mSrcBitmap != null && !mSrcBitmap.isRecycled()){
                spcialView.setImageBitmap(mSrcBitmap);
                // Overwriting the cache makes later onResume and undo reloads return this edited
                // image.
                Glob.putJPG(oriCacheName,mSrcBitmap);
            }
        }
    }

    public int getScreenWidthDp() {
        return screenWidthDp;
    }

    public int getScreenHeightDp() {
        return screenHeightDp;
    }

    /**
     * Equal to the screen width in pixels, set in initMainView, and the same value as
     * getImageContentHeight.
     */
    public int getImageContentWidth() {
        return imageContentWidth;
    }

    public int getImageContentHeight() {
        return imageContentHeight;
    }

    public void btnShareClick() {
        // Reloads from cache only when neither the application's swap bitmap nor mSrcBitmap is
        // usable; the swap bitmap is then always replaced by mSrcBitmap.
        if((StyleInstaMirrorApplication.getSwapBitmap() == null || StyleInstaMirrorApplication.getSwapBitmap().isRecycled() ) && (mSrcBitmap == null || mSrcBitmap.isRecycled())) {
            mSrcBitmap = Glob.getBitmap(oriCacheName);
        }

        StyleInstaMirrorApplication.setSwapBitmap(mSrcBitmap);

        // No extras are attached; the image travels only through the application's static swap
        // field.
        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSrcBitmap may be the same object as StyleInstaMirrorApplication.getSwapBitmap() here.
        BitmapHelp.recycleBmp(mSrcBitmap);
    }

    public void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
