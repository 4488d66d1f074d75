/*
 * A bar with a horizontal strip of sticker groups above a pager of sticker pages. Construction
 * inflates the layout, refreshes the on-disk "stickers" list, fills the strip from the group
 * manager and opens the "sticker_twEmoji" group. Tapping a group selects it and rebuilds the pager
 * for that group. Sticker taps reach OnStickerChangedListener through OnTemplateItemClick, and the
 * back and more buttons call the same listener. The context must be a FragmentActivityTemplate,
 * because the pager adapter needs its fragment manager.
 */
package bravetor.pipmirror.StickerBar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import bravetor.pipmirror.FragmentActivityTemplate;
import bravetor.pipmirror.R;
import bravetor.pipmirror.View.WBManager;
import bravetor.pipmirror.View.WBRes;
import bravetor.pipmirror.View.WBScrollBarArrayAdapter;
import bravetor.pipmirror.View2.HorizontalListView;

public class ViewStickerBar extends FrameLayout implements
		AdapterView.OnItemClickListener {
	private HorizontalListView toolView;
	WBScrollBarArrayAdapter scrollBarAdapter;

	StickerGroupManager stickerGroupManager;

	ViewPager mPager;
	PageIndicator mIndicator;
	StickerPagerAdapter mStickerAdapter;

	private OnStickerChangedListener mListener;
	Context mContext;

	View vBack;

	View vMore;

	public ViewStickerBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_selector_sticker, this, true);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (PageIndicator) findViewById(R.id.indicator);

		mContext=context;
		// The disk list is refreshed before getDisRess reads it, so the group manager sees the
		// current set of groups.
		MaterialResDiskManager.UpdateDiskMaterialRes(getContext(),"stickers");

		stickerGroupManager = new StickerGroupManager(context, 0,MaterialResDiskManager.getDisRess("stickers"));

		toolView = (HorizontalListView) findViewById(R.id.horizontalListView1);
		toolView.setOnItemClickListener(this);

		vBack = findViewById(R.id.vBack);
		vBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.backOnClick();
			}
		});

		vMore = findViewById(R.id.vMore);
		vMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.moreOnClick();
			}
		});
		// Shows the "new" badge when isNotDownload reports true for stickers.
		if(MaterialResDiskManager.isNotDownload("stickers"))
			findViewById(R.id.image_new).setVisibility(VISIBLE);

		// The argument is a StickerGroupManager, so the public overload runs here, and that
		// overload rebuilds the manager itself.
		setStickerGroupAdapter(stickerGroupManager);
		setStickerAdapter("sticker_twEmoji", 0);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			final int position, long id) {
		((WBScrollBarArrayAdapter) toolView.getAdapter())
				.setSelectPosition(position);
		// The group name at the tapped position in stickerGroupManager decides which stickers the
		// pager shows, so the strip and the manager must list groups in the same order.
		setStickerAdapter(
				stickerGroupManager.getRes(position).getName(), position);
	}

	public void withPadScreenAdapter() {
	}

	private FragmentActivityTemplate getMyContext() {
		return ((FragmentActivityTemplate) getContext());
	}

	/**
	 * Releases the strip adapter, clears the shared disk list and detaches the item listener from
	 * the pager adapter.
	 */
	public void dispose() {
		if (scrollBarAdapter != null)
			scrollBarAdapter.dispose();
		MaterialResDiskManager.clearList();
		scrollBarAdapter = null;

		if (mStickerAdapter != null) {
			mStickerAdapter.setOnStickerItemClickListener(null);
			mStickerAdapter = null;
		}
	}

	// 设置贴纸组的内容
	private void setStickerGroupAdapter(WBManager sgm) {
		// Returns early when a strip adapter already exists, so only the first call builds one.
		// This variant also turns on the bottom selection state and selects item 0.
		if (scrollBarAdapter != null)
			return;

		int count = sgm.getCount();
		WBRes[] srs = new WBRes[count];

		for (int i = 0; i < count; i++) {
			srs[i] = sgm.getRes(i);
		}
		scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(),
				srs);
        scrollBarAdapter.setImageBorderViewLayout(50, 60, 40);
        scrollBarAdapter.setBottomSelState(true);
		scrollBarAdapter.setSelectPosition(0);

		toolView.setAdapter(scrollBarAdapter);
		toolView.setOnItemClickListener(this);
	}

	public void setStickerGroupAdapter(StickerGroupManager sgm) {
		// Disposes any existing strip adapter, then re-reads the disk list and replaces the group
		// manager, and the strip items come from that fresh manager.
		if (scrollBarAdapter != null) {
			scrollBarAdapter.dispose();
			scrollBarAdapter = null;
		}
		MaterialResDiskManager.UpdateDiskMaterialRes(getContext(),"stickers");
		stickerGroupManager = new StickerGroupManager(mContext, 0,MaterialResDiskManager.getDisRess("stickers"));
		if (scrollBarAdapter != null)
			return;

		int count = stickerGroupManager.getCount();
		WBRes[] srs = new WBRes[count];

		for (int i = 0; i < count; i++) {
			srs[i] = stickerGroupManager.getRes(i);
		}

		scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(),
				srs);
		// Uses a different border layout from the private overload and sets no initial selection.
		scrollBarAdapter.setImageBorderViewLayout(60, 36, 36);
		toolView.setAdapter(scrollBarAdapter);
		toolView.setOnItemClickListener(this);
	}

	// 设置具体贴纸的内容
	private void setStickerAdapter(String group_name, int position) {

		if (mStickerAdapter != null) {
			mStickerAdapter.setOnStickerItemClickListener(null);
			mStickerAdapter = null;
		}

		// Every group change builds a new pager adapter, and the indicator is rebound to it and
		// reset to the first page.
		mStickerAdapter = new StickerPagerAdapter(getMyContext()
				.getSupportFragmentManager(), getMyContext(), group_name);
		mStickerAdapter.setOnStickerItemClickListener(new OnTemplateItemClick());
		mPager.setAdapter(mStickerAdapter);

		mIndicator.setViewPager(mPager);
		mIndicator.setCurrentItem(0);

		mIndicator.notifyDataSetChanged();
	}

	public void setStickerOnClickListener(OnStickerChangedListener listener) {
		this.mListener = listener;
	}

	public interface OnStickerChangedListener {
		public void resourceChanged(WBRes sr, String name);

		public void backOnClick();

		public void moreOnClick();
	}

	public class OnTemplateItemClick implements
			StickerSelectGridFragment.OnStickerIconItemClickListener {
		@Override
		public void onTemplateIconItemClick(WBRes sr, int nCurrPage) {

			if (mListener != null) {

				// The name argument passed here is always an empty string.
				mListener.resourceChanged(sr, "");
			}
		}
	}
}
