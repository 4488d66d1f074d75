/*
 * A horizontal scrolling bar of mirror border thumbnails that reports the tapped border to a
 * listener. init inflates the layout, builds a MirrorBorderManager and fills the list adapter from
 * it; setManager swaps in a new source and rebuilds the adapter. Tapping a border already stored
 * on the device selects it and calls onBorderChanged. Tapping one that is not stored starts a
 * download and only updates that item's download state, so the listener hears of it on a later
 * tap. dispose releases the adapter, after which setSelectPos does nothing.
 */
package bravetor.pipmirror.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.View2.HorizontalListView;

public class MirrorBorderBarView extends FrameLayout implements AdapterView.OnItemClickListener{
	String TAG = "MirrorBorderBarView";
  
    View bg_function_area;
	View vTemplate;
	View layout_pager;
	View layout_mask;
	private HorizontalListView horizontalListView1;
	
    public OnMirrorBorderChangedListener mListener;
   
    MirrorBorderManager mManager;
	private WBScrollBarArrayAdapter scrollBarAdapter;
    private int selectPos = 0;
	private OnClickLayoutMask onMask;
    Context mContext; 
    /**
     * This constructor leaves mContext null, unlike the attribute constructor.
     */
    public MirrorBorderBarView(Context context) {
        super(context);
        init(context);
    }

    public MirrorBorderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }
    
    private void init(Context context) {
        // 引入view
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_mirror_template, this, true);
       
        mManager = new MirrorBorderManager(context);
        horizontalListView1 = (HorizontalListView) findViewById(R.id.horizontalListView22);
       
        // This must run after horizontalListView1 is found, because the adapter and click listener
        // are set on it.
        setBorderAdapter();
       
        layout_pager = findViewById(R.id.layout_pager);
    }
    
   

    public void setOnMirrorBorderChangedListener(OnMirrorBorderChangedListener listener) {
        mListener = listener;
    }

    public void setManager(MirrorBorderManager manager) {
        mManager = manager;
        setBorderAdapter();
    }
    
    
    /**
     * Copies every resource from the manager into an array in index order, so list positions match
     * the manager indices that onItemClick looks up.
     */
    private void setBorderAdapter() {
    	int count =  mManager.getCount();
    	WBRes[] ress = new WBRes[count];
        
        for (int i = 0; i < count; i ++) {
            ress[i] = mManager.getRes(i);
        }
        scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), ress);
        scrollBarAdapter.setViewWidthDp(70);
        scrollBarAdapter.setImageBorderViewLayout(80, 60, 60);
		scrollBarAdapter.setBottomSelState(true);
		horizontalListView1.setAdapter(scrollBarAdapter);
		horizontalListView1.setOnItemClickListener(this);
    }
    
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
		selectPos = position;
		// The cast assumes the manager returns WBBorderRes items.
		final WBBorderRes res = (WBBorderRes) mManager.getRes(position);
		
		
		if(res != null && res.isImageResInLocal(StyleInstaMirrorApplication.getContext())){
			
			if(mListener != null && res != null) {
				mListener.onBorderChanged(res);
			}
			if (scrollBarAdapter != null) {
				scrollBarAdapter.setSelectPosition(position);
			}
		}else{
			// border image is not stored locally yet, so download it
			scrollBarAdapter.setViewInDownloading(position);
			// The download URL is built from the position minus 20, so position 25 maps to
			// material index 5.
			String url = Glob.getMaterialUrlBase(position-20);
			res.setImageFileName(url);
			
			res.downloadImageOnlineRes(StyleInstaMirrorApplication.getContext(), new WBImageRes.OnResImageDownLoadListener() {
				@Override
				public void onImageDownLoadFinish(String imagePath) {
					// The adapter is checked again because dispose may have cleared it before the
					// download callback arrives.
					if (scrollBarAdapter != null) {
						scrollBarAdapter.setViewInDownloadOk(position);
					}
				}
				
				@Override
				public void onImageDownLoadFaile() {
					if (scrollBarAdapter != null) {
						scrollBarAdapter.setViewInDownloadFail(position);
					}
				}
			});
	        
		}
		
    }

    public void setSelectPos(int selectPos) {
        if (scrollBarAdapter != null) {
        	scrollBarAdapter.setSelectPosition(selectPos);
        }
    }
    
    public int getSelectPos() {
        return selectPos;
    }
    
    
    private void clickMask() {
        if(onMask!=null) {
            onMask.onClickLayoutMask();
        }
    }
    
    
    public OnClickLayoutMask getOnMask() {
        return onMask;
    }

    
    public void setOnMask(OnClickLayoutMask onMask) {
        this.onMask = onMask;
    }
    
    public void dispose() {
        if (scrollBarAdapter != null) {
		    	scrollBarAdapter.dispose();
		}
        scrollBarAdapter = null;
    }

    
    
    /**
     * Only onBorderChanged is called from this class; onCancel and onOk are not called here.
     */
    public interface OnMirrorBorderChangedListener {
    	public void onBorderChanged(WBRes res);
    	public void onCancel();
    	public void onOk();
    }
    
}
