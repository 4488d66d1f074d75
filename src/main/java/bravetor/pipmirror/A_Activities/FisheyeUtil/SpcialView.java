/*
 * A RelativeLayout that inflates view_spcial into itself and forwards a bitmap to the ImageView it
 * contains. Every constructor calls initView first, so img_main is found before setImageBitmap can
 * be used.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bravetor.pipmirror.R;

public class SpcialView extends RelativeLayout
{
	ImageView img_main;
	
	Context mContext;
	
	public SpcialView(Context context)
	{
		super(context);
		this.mContext = context;
		initView();
	}
	
	public SpcialView (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}
	
	public SpcialView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	public void initView()
	{
		LayoutInflater mInflater = 
			(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mInflater.inflate(R.layout.view_spcial,this,true);
	    
	    img_main = (ImageView)findViewById(R.id.img_main);
	}
	
	
	/**
	 * The bitmap is passed straight to img_main, and invalidate then asks for a redraw with it.
	 */
	public void setImageBitmap(Bitmap bitmap)
	{
		img_main.setImageBitmap(bitmap);
		img_main.invalidate();
	}
}
