/*
 * Runs the home screen: it counts launches, chooses a banner and background image each time the
 * screen becomes visible, and routes the mirror, effect, camera and rate buttons. The mirror and
 * effect buttons open the gallery picker under different request codes, and onActivityResult hands
 * the chosen image, as a Uri or a bitmap, to the mirror template screen or the effects screen.
 * onStart decodes bg1 and onStop recycles it, so the two stay paired. Launch counts, first-run
 * flags and the last banner click time persist as strings through Glob under the "MirrorPicApp"
 * group.
 */
package bravetor.pipmirror.Activities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.pipmirror.A_Activities.NewCamera.MagicCamera;
import bravetor.pipmirror.A_Activities.SpcialActivity;
import bravetor.pipmirror.ActivityFather;
import bravetor.pipmirror.CameraTakenUri;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StyleInstaMirrorApplication;

import java.io.File;
import java.util.Date;

public class HomeActivity extends ActivityFather 
{	
	protected static final String TAG = "HomeActivity";
	/**
	 * Request codes for startActivityForResult. MIRROR_PICK_IMAGE and FRAGMENT_PICK_IMAGE are
	 * handled in onActivityResult.
	 */
	static final int MIRROR_PICK_IMAGE = 1;
	/**
	 * No case in onActivityResult handles this code, so a result carrying it does nothing here.
	 */
	static final int SIZE_CAMERA_IMAGE = 2;
	static final int FRAGMENT_PICK_IMAGE = 3;

	private Handler handler=new Handler();
	
	private ImageView home_bg1;

	private View ly_home_nativead;
	private ImageView btn_native_delete;
	private View ly_effect;
	private View ly_mirror;
	private View ly_camera;
	private View ly_rate;
	ImageView bt_image;
	ImageView button_image,img_setting;
	TextView tx_text;
	File mCurrentPhotoFile;
	
	private String mPuzzleName;
	Bitmap bg1;
	/**
	 * Persisted as a decimal string: 1 when nothing is stored, else the stored value plus one, so
	 * a stored "4" becomes 5 on this creation.
	 */
	private int mAppUseCount = 1;
	private boolean hasOpenFeedbackAlready = false;
	private static final int HOME_PID = 14639;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		String useCount = Glob.get(this, "MirrorPicApp", "useCount");
		if(useCount == null)
		{
			mAppUseCount = 1;
			Glob.save(this, "MirrorPicApp", "useCount", String.valueOf(mAppUseCount));
		}else{
			mAppUseCount = Integer.parseInt(useCount) + 1;
			Glob.save(this, "MirrorPicApp", "useCount", String.valueOf(mAppUseCount));
		}

		// initView must run before onStart, which calls setImageBitmap on home_bg1 and would fail
		// if that field were still null.
		initView();
		fitforPad();
	}
	

	@Override
	protected void onResume() 
	{
		super.onResume();
		// A returning result is delivered before onResume, so the flag set in onActivityResult
		// stays true only until this resume clears it.
		isAcitivResult = false;
	}

    @Override
    protected void onStart() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode scale by memory class: middle-memory devices decode at half width and height,
        // large-memory ones at full size, all others at a quarter; the middle flag is tested first
        // and wins if both are set.
        options.inSampleSize = StyleInstaMirrorApplication.isMiddleMemoryDevice ? 2 : ( StyleInstaMirrorApplication.islargeMemoryDevice ? 1 : 4);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        int rec_BeSquareRecCount = 0;
        boolean hasInstalledBeSquare = Glob.isInstalled(this, "com.baiwang.besquare");

        // Three branches choose the banner: with the first-run key absent, the effect banner shows
        // once, linked to the gallery, and the key is saved; with the other app installed, the
        // banner is hidden; otherwise that app is promoted, limited by a start counter and a
        // recent click.
        if(Glob.get(this, "MirrorPicApp", "Effect_USE_2016b1")==null) {
            bg1 = Glob.getImageFromAssetsFile(getResources(), "ui/effect_rec.jpg", options);
            Glob.save(this, "MirrorPicApp", "Effect_USE_2016b1", "1");
            View btnMount = findViewById(R.id.ly_try_use);
            btnMount.setVisibility(View.VISIBLE);
            btnMount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPuzzleName = "2016b1";
                    Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    choosePictureIntent.setType("image/*");
                    // Same request code as the effect button, so the result opens the effects
                    // screen.
                    startActivityForResult(choosePictureIntent, FRAGMENT_PICK_IMAGE);
                }
            });
            TextView useNow = (TextView) findViewById(R.id.tx_try_use);
            useNow.setText(getResources().getString(R.string.home_tx_use_now));
        }else if(hasInstalledBeSquare){
            bg1 = Glob.getImageFromAssetsFile(getResources(), "ui/effect_rec.jpg", options);
            findViewById(R.id.ly_try_use).setVisibility(View.INVISIBLE);
        }else{
            int recCount = 0;
            // A missing counter counts as zero; it is incremented and saved before the test below,
            // so the first promoting start is count 1.
            if(Glob.get(this, "MirrorPicApp", "rec_BeSquareRecCount")==null) {
                rec_BeSquareRecCount = 0;
            }else {
                rec_BeSquareRecCount = Integer.parseInt(Glob.get(this, "MirrorPicApp", "rec_BeSquareRecCount"));
            }

            recCount = rec_BeSquareRecCount;
            recCount ++;
            Glob.save(this, "MirrorPicApp", "rec_BeSquareRecCount", String.valueOf(recCount));



            String recClickVal = null;
            String recClickBesquareTime = Glob.get(this, "MirrorPicApp", "rec_click_BeSquare");
            // A click saved at time T, checked at T plus two days, stays and keeps the promotion
            // hidden; checked once 259200000 ms have passed, the key is removed before being read
            // back into recClickVal.
            if(recClickBesquareTime != null)
            {
                Date date = new Date();
                long nowTime = date.getTime();
                long beTime = Long.parseLong(recClickBesquareTime);
                long DValue = nowTime - beTime;
                // three days
                long day = 259200000L;
                if(DValue >= day)
                {
                    Glob.remove(this, "MirrorPicApp", "rec_click_BeSquare");
                }
                recClickVal = Glob.get(this, "MirrorPicApp", "rec_click_BeSquare");
            }

            // At count 15 the promotion still shows; from 16 on, or while a recent click is
            // stored, the plain effect image is used and the banner hidden.
            if(recCount <= 15 && recClickVal == null)
            {
                bg1 = Glob.getImageFromAssetsFile(getResources(), "ui/mirror_top_rec.jpg", options);
                View btnMount = findViewById(R.id.ly_try_use);
                btnMount.setVisibility(View.VISIBLE);
                btnMount.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        loadAppStore("com.baiwang.besquare");
                        Date date = new Date();
                        Glob.save(HomeActivity.this, "MirrorPicApp", "rec_click_BeSquare", String.valueOf(date.getTime()));

                    }
                });
                TextView useNow = (TextView) findViewById(R.id.tx_try_use);
                useNow.setText(getResources().getString(R.string.home_tx_try_now));
            }else{
                bg1 = Glob.getImageFromAssetsFile(getResources(), "ui/effect_rec.jpg", options);
                findViewById(R.id.ly_try_use).setVisibility(View.INVISIBLE);
            }
        }
        home_bg1.setImageBitmap(bg1);
        super.onStart();
    }
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackground16(View v, Drawable decodeDrawableFromAssets) {
		v.setBackground(decodeDrawableFromAssets);		
	}

	
	@Override
	protected void onStop()
	{
        // The view lets go of the bitmap before it is recycled so it never draws a recycled one;
        // nulling bg1 makes a repeated onStop skip the recycle.
        home_bg1.setImageBitmap(null);
		if(bg1 != null && !bg1.isRecycled()){
			bg1.recycle();
		}
		bg1 = null;
		System.gc();
		
		super.onStop();
	}
	
	// for pad 
	private void fitforPad(){
		// Only pad screens change; phones keep the layout's sizes.
		if(!Glob.isPadScreenMode(this)){
			return;
		}

		FrameLayout.LayoutParams params = null;

		ImageView img_fun_mirror = (ImageView) findViewById(R.id.img_fun_mirror);
		params = (FrameLayout.LayoutParams) img_fun_mirror.getLayoutParams();
		// Editing the params in place takes effect because this runs from onCreate, before the
		// first layout; each icon becomes 80 dp in pixels, each label 24 sp, and the casts need
		// each icon's parent to be a FrameLayout.
		params.height = Glob.dip2px(this, 80);
		params.width = Glob.dip2px(this, 80);

		TextView txt_1 = (TextView) findViewById(R.id.txt_fun_mirror);
		txt_1.setTextSize(24);

		ImageView img_fun_effect = (ImageView) findViewById(R.id.img_fun_effect);
		params = (FrameLayout.LayoutParams) img_fun_effect.getLayoutParams();
		params.height = Glob.dip2px(this, 80);
		params.width = Glob.dip2px(this, 80);

		TextView txt_2 = (TextView) findViewById(R.id.txt_fun_effect);
		txt_2.setTextSize(24);

		ImageView img_fun_camera = (ImageView) findViewById(R.id.img_fun_camera);
		params = (FrameLayout.LayoutParams) img_fun_camera.getLayoutParams();
		params.height = Glob.dip2px(this, 80);
		params.width = Glob.dip2px(this, 80);

		TextView txt_3 = (TextView) findViewById(R.id.txt_fun_camera);
		txt_3.setTextSize(24);

		ImageView img_fun_rate = (ImageView) findViewById(R.id.img_fun_rate);
		params = (FrameLayout.LayoutParams) img_fun_rate.getLayoutParams();
		params.height = Glob.dip2px(this, 80);
		params.width = Glob.dip2px(this, 80);

		TextView txt_4 = (TextView) findViewById(R.id.txt_fun_rate);
		txt_4.setTextSize(24);

	}

	/**
	 * Tries the market: scheme first and, when no app handles it, the same page over the web; any
	 * other exception from the first attempt is ignored.
	 */
	protected void loadAppStore(String appId) {
		try
		{
			Intent appStore =  new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
			startActivity(appStore);
		}
		catch(ActivityNotFoundException anfe)
		{
			Intent appStore =  new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId));
			startActivity(appStore);
		}
		catch(Exception e)
		{
		}
	}

	public void initView()
	{
		home_bg1 = (ImageView) findViewById(R.id.home_bg1);
		img_setting = (ImageView)findViewById(R.id.img_setting);

		
		//add non feedback warning
		ImageView imgSetting_warn = (ImageView) findViewById(R.id.imgSetting_warn);
		
		// Read through the application context under a separate group; null or any value other
		// than "Opend" keeps the warning visible.
		String value = Glob.get(StyleInstaMirrorApplication.getContext(), "feedback_time", "saveValue");
        if(value != null && value.compareTo("Opend")==0)
		{
			imgSetting_warn.setVisibility(View.INVISIBLE);
			hasOpenFeedbackAlready = true;
		}else{
			imgSetting_warn.setVisibility(View.VISIBLE);
			hasOpenFeedbackAlready = false;
		}

		ly_rate 	= findViewById(R.id.ly_rate);
		ly_mirror = findViewById(R.id.ly_mirror);
		ly_mirror.setOnClickListener(new BtnMirrorOnClickListener());

		
		ly_camera = findViewById(R.id.ly_camera);
		ly_effect = findViewById(R.id.ly_effect);
		ly_effect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				choosePictureIntent.setType("image/*");
				startActivityForResult(choosePictureIntent, FRAGMENT_PICK_IMAGE);
			}
		});
		ly_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, MagicCamera.class));
			}
		});
		ly_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAppStore(getPackageName());
			}
		});

        // The new-feature tip shows while this key is absent; nothing shown here writes it.
        if(Glob.get(this, "MirrorPicApp",  "new_tip_ver_3.0") == null)
            findViewById(R.id.img_new_tip).setVisibility(View.VISIBLE);
	}

	private boolean isAcitivResult = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The flag is set for every result, cancelled ones included; only RESULT_OK reaches the
		// switch, and request codes other than the two handled below are ignored.
		isAcitivResult = true;
		if (resultCode == RESULT_OK)  
		switch (requestCode) {  
		case MIRROR_PICK_IMAGE:
			if (data != null)
            {
                Uri uri = data.getData();
                // Without a data Uri but with extras, CameraTakenUri is tried for a Uri; if it
                // yields null or throws, the "data" extra bitmap goes to the template screen
                // through the application's swap slot rather than the intent.
                if (uri==null && data.getExtras()!=null) {
                    try {
                        uri = CameraTakenUri.uriFromCamera(data);
                    } catch (Exception e) {}
                    if (uri==null) {
                        Intent srcPicTempleIntent = new Intent(this, TemplateMirrorActivity.class);
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        StyleInstaMirrorApplication.setSwapBitmap(bitmap);
                        startActivity(srcPicTempleIntent);
                    }
                }

                // A Uri from the data or from the recovery above travels as the string extra
                // "uri"; the bitmap path runs only while uri is null, so at most one template
                // screen starts.
                if (uri!=null)
                {
                    Intent srcPicTempleIntent = new Intent(this, TemplateMirrorActivity.class);
                    srcPicTempleIntent.putExtra("uri", uri.toString());
                    startActivity(srcPicTempleIntent);
                }

            }
			break;
		// a photo for the effects screen, from the effect button or the "try it" banner
		case FRAGMENT_PICK_IMAGE:
			// Unlike the mirror case there is no extras fallback, so a result without a data Uri
			// does nothing.
			if (data != null && data.getData() != null) {
				startActivity(new Intent(this, SpcialActivity.class).putExtra("uri", data.getData().toString()));
			}
			break;
		}  
	}
	
	
/**
 * Inner and non-static so its click reaches the enclosing activity's startActivityForResult; the
 * pick returns under MIRROR_PICK_IMAGE to the first case of onActivityResult.
 */
class BtnMirrorOnClickListener implements View.OnClickListener{
		
		public BtnMirrorOnClickListener(){
			
		}
		
		@Override
		public void onClick(View v) 
		{
				
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		choosePictureIntent.setType("image/*");
		startActivityForResult(choosePictureIntent, MIRROR_PICK_IMAGE);		
				
		}
	}

}
