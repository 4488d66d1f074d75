/*
 * A horizontal toolbar strip that lists deformation resources and reports the position the user
 * taps. init inflates the layout into this view, finds the list and fills it from a
 * DeformationResManager. setAdapter copies a manager's resources into an array adapter with item 0
 * selected. A click updates the highlighted item, stores it in selectPos and forwards the position
 * to the listener set through setOnDeformationChangeListener.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBManager;
import bravetor.pipmirror.View.WBRes;
import bravetor.pipmirror.View.WBScrollBarArrayAdapter;
import bravetor.pipmirror.View2.HorizontalListView;

public class MirrorDeformationBarView extends RelativeLayout implements AdapterView.OnItemClickListener{
	protected HorizontalListView hrzListView;
	private Context mContext;
	WBScrollBarArrayAdapter scrollBarAdapter;
	boolean isFirstClickTop = true;
	OnDeformationChangeListener mListener;
	int selectPos = 0;

	public void setOnDeformationChangeListener(OnDeformationChangeListener listener
			){
		mListener = listener ;
	}

	public interface OnDeformationChangeListener{
		public void deformationClicked(int number);
	}
	
	public MirrorDeformationBarView(Context context) {
		super(context);
		init(context);
	}
	public MirrorDeformationBarView(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// Inflation must come first so that findViewById can find the list in the inflated layout.
		inflater.inflate(R.layout.view_toolbar_deformation, this, true);
		hrzListView = (HorizontalListView)findViewById(R.id.horizontalListView2);
		setLeakAdapter();
	}
	


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		scrollBarAdapter.setSelectPosition(position);
		WBImageRes res = (WBImageRes)scrollBarAdapter.getItem(position);
		selectPos = position;
		// Without a listener, a click only changes the highlight.
		if(mListener != null){
			mListener.deformationClicked(position);
		}
	}

	
	public void setLeakAdapter(){
		DeformationResManager manager = new DeformationResManager(mContext);
		manager.initResource();
		setAdapter(manager);
	}

	/**
	 * Replaces the adapter and resets the selection to item 0; it accepts any WBManager.
	 */
	public void setAdapter(WBManager manager){
		int length = manager.getCount();
		WBRes[] res_array = new WBRes[length];
		for(int i = 0; i< length; i++){
			res_array[i] = manager.getRes(i);
		}
		
		scrollBarAdapter = new WBScrollBarArrayAdapter(mContext, res_array);
		scrollBarAdapter.setImageBorderViewScaleType(ImageView.ScaleType.CENTER_CROP);
		// Each item is a third of the screen width in dp, so three items fill the strip.
		scrollBarAdapter.setViewWidthDp(Glob.px2dip(mContext, Glob.screenWidth(mContext))/3);
		scrollBarAdapter.setImageBorderViewLayout(60,50,50);
		scrollBarAdapter.setBottomSelState(true);
		scrollBarAdapter.setSelectPosition(0);
		hrzListView.setAdapter(scrollBarAdapter);
		hrzListView.setOnItemClickListener(this);
		
	}

	/**
	 * After this call hrzListView is null, so setAdapter must not be called again on this view.
	 */
	public void dispose() {
		if(hrzListView != null){
			hrzListView.setAdapter(null);
			hrzListView = null;
		}
		
		if(scrollBarAdapter!= null){
			scrollBarAdapter.dispose();
			scrollBarAdapter = null;
		}
	}

}
