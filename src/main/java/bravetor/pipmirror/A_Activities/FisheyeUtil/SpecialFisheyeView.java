/*
 * Previews a fisheye effect on a photo in one GPUImageView, using a GPUImageFisheyeFilter whose
 * settings the slider, colour and mirror methods change. The filter also receives a blurred
 * 200x200 centre crop of the source as a second texture. Its blur strength switches between colour
 * mode and plain mode. setImage must come before the blur, colour and output methods, because each
 * of them reads mSrc. getOutputImage builds a fresh filter with the same settings, runs it on the
 * full source off screen and scales the result into a square bitmap.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import bravetor.pipmirror.A_Activities.StyleUtil.BitmapHelp;
import bravetor.pipmirror.BitmapCrop;
import bravetor.pipmirror.Filters.GPUFilter;
import bravetor.pipmirror.Filters.OnPostFilteredListener;
import bravetor.pipmirror.R;
import bravetor.pipmirror.Utilities.Utility;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SpecialFisheyeView extends RelativeLayout
{
	
	private GPUImageView gpuimg;
	
	Context mContext;
	
	private FisheyeInterface mListener;
	
	private Bitmap mSrc;
	
	private Bitmap resultBmp;
	
	/**
	 * Flipped by switchMirror and copied into the output filter.
	 */
	boolean isMirror = false;
	
	/**
	 * Kept so getOutputImage can rebuild the same colour for its own filter.
	 */
	int mColor;
	
	boolean isSetColor = false;
	
	private GPUImageFisheyeFilter filter;
	
	/**
	 * Blur radius handed to fastblur: 15 until the first colour change, then 25 with a colour and
	 * 5 without one. The blur is rebuilt only when the value changes.
	 */
	int mBlurPercent = 15;
	private Bitmap mBlurBmp;
	
	/**
	 * The defaults equal slider position 50 in both setters: 0.5*0.4+0.3 = 0.5 and 0.5*0.2+0.2 =
	 * 0.3.
	 */
	private float mFishLavel = 0.5f;
	private float mFishRadius = 0.3f;
	
	public SpecialFisheyeView(Context context)
	{
		super(context);
		this.mContext = context;
		initView();
	}
	
	public SpecialFisheyeView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	public SpecialFisheyeView (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();	
	}
	
	public void setFisheyeInterface(FisheyeInterface mListener)
	{
		this.mListener = mListener;
	}
	

	public void initView()
	{
		LayoutInflater mInflater = 
				(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 mInflater.inflate(R.layout.view_spcial_fisheye,this,true);
			 
		gpuimg = (GPUImageView)findViewById(R.id.gpu_img);
		filter = new GPUImageFisheyeFilter();
		gpuimg.setFilter(filter);
	}
	
	public void setFisheyeLavel(int progress)
	{
		//取值范围：0.3f-0.7f
		mFishLavel = ((float)progress)/100f;  //0.0f - 1.0f
		// For example, progress 75 gives 0.75*0.4+0.3 = 0.6.
		mFishLavel = (mFishLavel*0.4f) + 0.3f;
		filter.setRefractiveIndex(mFishLavel);
		gpuimg.requestRender();
	}
	
	public void setFisheyeRadius(int progress)
	{
		//调节范围：0.2-0.4f
		mFishRadius = ((float)progress)/100f;  //0.0f - 1.0f
		// For example, progress 75 gives 0.75*0.2+0.2 = 0.35.
		mFishRadius = (mFishRadius*0.2f) + 0.2f;
		filter.setRadius(mFishRadius);
		gpuimg.requestRender();
	}
	
	public void clearColor()
	{
		isSetColor = false;
		filter.setmIsSetColor(isSetColor);
		if(mBlurPercent != 5)
		 {
			mBlurPercent = 5;
			setmBlurImage(mBlurPercent);
		 }
		gpuimg.requestRender();
	}
	
	public void setColor(int color)
	{
		this.mColor = color;
		// Channels are scaled to 0–1 for the filter, so 255 becomes 1.0.
		float r = Color.red(color)/255f;
		float g = Color.green(color)/255f;
		float b = Color.blue(color)/255f;
		
		filter.setColor(new float[]{r,g,b,1f});
		isSetColor = true;
		
		 if(mBlurPercent != 25)
		 {
			mBlurPercent = 25;
			setmBlurImage(mBlurPercent);
		 }
		 filter.setmIsSetColor(isSetColor);
		gpuimg.requestRender();
	}
	
	public void setImage(Bitmap mSrc)
	{
		// The previous source and blur are recycled before the new source is installed, and a blur
		// is then built from it at the current strength.
		BitmapHelp.recycleBmp(this.mSrc);
		BitmapHelp.recycleBmp(mBlurBmp);
		this.mSrc = mSrc;
		gpuimg.setImage(mSrc);   
		 setmBlurImage(mBlurPercent);
	}
	
	
	public void setmBlurImage(int progress)
	{
		 int mDefaultBitmapWidth = 200;
		 int mDefaultBitmapHeight = 200;
		 BitmapHelp.recycleBmp(mBlurBmp);
		
		 // The source is cropped around its centre and scaled to 200x200 before blurring, so the
		 // blur works on a fixed small bitmap whatever the photo's size.
		 Bitmap cropBmp = BitmapCrop.cropCenterScaleBitmap(mSrc, mDefaultBitmapWidth, mDefaultBitmapHeight);		 
		 mBlurBmp = FastBlurFilter.fastblur(mContext, cropBmp, progress);
		 
		 filter.setBitmap(mBlurBmp);
	}

	public void switchMirror()
	{
		isMirror = !isMirror;
		
		filter.setIsMirror(isMirror);
		
		gpuimg.requestRender();
	}
	
	
	/**
	 * The result is allocated with the same half and quarter-size fallbacks as the splash view. It
	 * is only drawn and delivered when a listener is set.
	 */
	public void getOutputImage(final int size)
	{
		  final Paint paint = new Paint();
		  BitmapHelp.recycleBmp(resultBmp);
		         try
				 {
		        	resultBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);	
				 }
		         catch (OutOfMemoryError e)
				 {
				   try
				   {
				    resultBmp = Bitmap.createBitmap(size/2, size/2, Bitmap.Config.ARGB_8888);
				   }
				   catch (OutOfMemoryError e2)
				   {
					resultBmp = Bitmap.createBitmap(size/4, size/4, Bitmap.Config.ARGB_8888);
				   }
				 }
		         
				 final Canvas canvas = new Canvas(resultBmp);
				 paint.setFilterBitmap(true);
				 paint.setAntiAlias(true);

				    if(mListener!=null)
				    {
				      mListener.showDialog();
				    }
				    
				    float r = Color.red(mColor)/255f;
					float g = Color.green(mColor)/255f;
					float b = Color.blue(mColor)/255f;
					// A separate filter instance carries the current colour, mirror and fisheye
					// settings, so the offscreen pass never touches the preview's filter.
					GPUImageFisheyeFilter filter = new GPUImageFisheyeFilter(new float[] { r,g,b,1f},isSetColor,isMirror,mFishLavel,mFishRadius);
			 
					filter.setBitmap(mBlurBmp);
					
					GPUFilter.asyncFilterForFilter(mSrc, filter, new OnPostFilteredListener() {

						@Override
						public void postFiltered(Bitmap bt) {

							
							if(bt != null && !bt.isRecycled())
							{
								if(mListener!=null)
								{
									
									Matrix m=new Matrix();
					                // Scales each axis independently to fill the square; an
					                // 800x600 result drawn into 1024x1024 scales by 1.28 and about
					                // 1.71.
					                m.postScale((float)resultBmp.getWidth()/bt.getWidth(),(float)resultBmp.getHeight()/bt.getHeight());		
									canvas.drawBitmap(bt, m, paint);
									Utility.finalBitmap = resultBmp;
									mListener.dismissDialog();
									mListener.onGetOutputBitmap(resultBmp);
								}
							}
						}
					});
	}
	
	public interface FisheyeInterface
	{
	   void onGetOutputBitmap(Bitmap bt);
	   void dismissDialog();
	   void showDialog();
	}	

 /**
  * Frees the source and the blur bitmaps; the result bitmap is not recycled here.
  */
 public  void dispose()
  {
	BitmapHelp.recycleBmp(mSrc);
	BitmapHelp.recycleBmp(mBlurBmp);
  }
}
