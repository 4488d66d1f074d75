/*
 * Hosts one page of the sticker grid. initData stores the page number and group name, and
 * onCreateView builds a five-column grid whose adapter loads that page. Taps pass the resource and
 * the page number to the registered listener. initData must be called before the view is created,
 * and the adapter's bitmaps are released when the fragment is destroyed.
 */
package bravetor.pipmirror.StickerBar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import bravetor.pipmirror.R;
import bravetor.pipmirror.View.WBRes;

public class StickerSelectGridFragment extends Fragment {
	private GridView mGridView;
	private StickerSelectGridAdapter mAdapter;

	private int mCurrPage;
	private OnStickerIconItemClickListener listener;
	private String group_name;

	public void initData(int nPage, String group_name) {
		mCurrPage = nPage;
		this.group_name = group_name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.sticker_grid_fragment,
				container, false);

		mGridView = (GridView) view.findViewById(R.id.gridView);
		mAdapter = new StickerSelectGridAdapter();
		mAdapter.setContext(getActivity());
		// The adapter reads mCurrPage and group_name only here, so a later initData call does not
		// change an already-created grid.
		mAdapter.initData(mCurrPage, group_name);
		mGridView.setOnItemClickListener(new GridViewOnItemClickListener());
		mGridView.setAdapter(mAdapter);
		mGridView.setNumColumns(5);
		return view;
	}

	public void setOnTemplateIconItemClickListener(
			OnStickerIconItemClickListener listener) {
		this.listener = listener;
	}

	private class GridViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			WBRes sr = (WBRes) mAdapter.getItem(position);
			// Without a registered listener, taps are ignored.
			if (listener != null)
				listener.onTemplateIconItemClick(sr, mCurrPage);
		}

	}

	public interface OnStickerIconItemClickListener {
		void onTemplateIconItemClick(WBRes sr, int nCurrPage);
	}

	@Override
	public void onDestroy() {
		clearBitmapMemory();
		super.onDestroy();
	}

	/**
	 * Can also be called before onDestroy to free icons early; it does nothing if the view was
	 * never created.
	 */
	public void clearBitmapMemory() {
		if (mAdapter != null)
			mAdapter.clearAll();
	}
}
