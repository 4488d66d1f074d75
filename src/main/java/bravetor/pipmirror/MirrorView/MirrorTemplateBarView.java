/*
 * Shows a horizontally scrolling strip of mirror templates and reports which one the user picks.
 * init inflates the layout, shrinks it on short screens, and fills the strip from a default
 * MirrorTemplateManager; setManager swaps in another manager and rebuilds the strip. A tap looks
 * up the resource at the tapped position, passes its icon bitmap to mListener, and moves the
 * highlight to that position.
 */
package bravetor.pipmirror.MirrorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.View.OnClickLayoutMask;
import bravetor.pipmirror.View.WBRes;
import bravetor.pipmirror.View.WBScrollBarArrayAdapter;
import bravetor.pipmirror.View2.HorizontalListView;

public class MirrorTemplateBarView extends FrameLayout implements
		AdapterView.OnItemClickListener {
	private HorizontalListView horizontalListView1;
	private WBScrollBarArrayAdapter scrollBarAdapter;

	View vTemplate;

	MirrorTemplateManager mManager;

	String TAG = "CollageTemplateBarView";

	View layout_mask;
	private OnClickLayoutMask onMask;
	private OnTemplateBarViewEventListener onEventListener;
	View layout_pager, bg_function_area;
	/**
	 * onItemClick calls this without a null check, so it has to be assigned before the user taps
	 * an entry that has a usable icon bitmap.
	 */
	public OnTemplateChangedListener mListener;
	/**
	 * Holds the last tapped position; setSelectPos only moves the highlight and leaves this value
	 * unchanged.
	 */
	private int selectPos = 0;

	public interface OnTemplateChangedListener {
		public void TemplateChanged(Bitmap b, WBRes res);

	}

	public MirrorTemplateBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MirrorTemplateBarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater
				.inflate(R.layout.view_mirror_template, this, true);
		layout_pager = findViewById(R.id.layout_pager);
		// On screens shorter than 640dp, the container's height is set to 80dp and the function
		// area's bottom margin to 0.
		if (Glob.screenHeightDp(getContext()) < 640) {
			FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) findViewById(
					R.id.container).getLayoutParams();
			params.height = Glob.dip2px(getContext(), 80);
			params = (android.widget.FrameLayout.LayoutParams) findViewById(
					R.id.bg_function_area).getLayoutParams();
			params.bottomMargin = Glob.dip2px(getContext(), 0);
		}
		// The manager has to exist before setBgAdapter, which reads every resource from it.
		mManager = new MirrorTemplateManager(context);

		horizontalListView1 = (HorizontalListView) findViewById(R.id.horizontalListView22);
		setBgAdapter();

	}

	public void setOnTemplateBarViewEventListener(
			OnTemplateBarViewEventListener l) {
		onEventListener = l;
	}

	public void setManager(MirrorTemplateManager m) {
		mManager = m;
		setBgAdapter();
	}

	/**
	 * Copies the resources into an array in manager order, so adapter position i is manager
	 * resource i; each cell is 80dp wide with a 65dp image and a 65x20dp white caption on dark
	 * gray.
	 */
	private void setBgAdapter() {

		int resCount = mManager.getCount();
		WBRes[] rs = new WBRes[resCount];

		for (int i = 0; i < resCount; i++)
			rs[i] = mManager.getRes(i);
		scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), rs);
		int h = Glob.screenHeightDp(getContext());
		scrollBarAdapter.setViewWidthDp(80);
		scrollBarAdapter.setImageBorderViewLayout(80, 65, 65);
		scrollBarAdapter.setBottomSelState(true);
		scrollBarAdapter.setTextViewWidthDp(65);
		scrollBarAdapter.setTextViewHeightDp(20);
		scrollBarAdapter.setTextMarginBottomDp(0);
		scrollBarAdapter.setTextViewColor(Color.WHITE);
		scrollBarAdapter.setTextViewBackColor(Color.DKGRAY);
		scrollBarAdapter.setFilletState(true);

		horizontalListView1.setAdapter(scrollBarAdapter);
		// A new adapter is built on every call, and this view registers itself again as the click
		// handler for it.
		horizontalListView1.setOnItemClickListener(MirrorTemplateBarView.this);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

		// Position pos maps directly to the manager, because setBgAdapter kept the manager's
		// order.
		TPhotoComposeInfo res = mManager.getRes(pos);
		selectPos = pos;
		// The listener is only told about entries whose icon bitmap is loaded and not recycled;
		// the highlight below moves in every case.
		if (res != null && res.getIconBitmap() != null
				&& !res.getIconBitmap().isRecycled()) {
			mListener.TemplateChanged(res.getIconBitmap(), res);
		}
		scrollBarAdapter.setSelectPosition(pos);

	}

	public void setSelectPos(int pos) {

		// This does nothing while no adapter exists; after construction one always exists.
		if (scrollBarAdapter != null)
			scrollBarAdapter.setSelectPosition(pos);
	}

	public int getSelectPos() {
		return selectPos;
	}

	private void clickMask() {
		if (onMask != null)
			onMask.onClickLayoutMask();
	}

	public OnClickLayoutMask getOnMask() {
		return onMask;
	}

	public void setOnMask(OnClickLayoutMask onMask) {
		this.onMask = onMask;
	}

	public static interface OnTemplateBarViewEventListener {
		public void onOk();

		public void onCancel();

	}

	/**
	 * Releases the adapter's resources; call it when the bar is no longer shown.
	 */
	public void dispose() {
		if (scrollBarAdapter != null)
			scrollBarAdapter.dispose();
	}

}
