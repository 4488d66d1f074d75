/*
 * Builds its strip once in the constructor: the inflated layout supplies the list, and every
 * template from the manager is copied into an array for the adapter. Taps arrive through
 * onItemClick, which records the position and moves the highlight. When both a listener and a
 * usable icon exist, it also passes the icon and the template on.
 */
package bravetor.pipmirror.MirrorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import bravetor.pipmirror.R;
import bravetor.pipmirror.View.WBRes;
import bravetor.pipmirror.View.WBScrollBarArrayAdapter;
import bravetor.pipmirror.View2.HorizontalListView;

/**
 * Horizontal strip of the 3-D templates from MirrorTemplate3dManager. A tap selects the item and
 * passes its icon bitmap and resource to mListener.
 */
public class MirrorTemplate3dBarView extends FrameLayout implements AdapterView.OnItemClickListener {
	private final MirrorTemplate3dManager mManager;
	private final WBScrollBarArrayAdapter scrollBarAdapter;
	public OnTemplateChangedListener mListener;
	private int selectPos = 0;

	public interface OnTemplateChangedListener {
		void TemplateChanged(Bitmap b, WBRes res);

		void onOk();

		void onCancel();
	}

	public MirrorTemplate3dBarView(Context context) {
		super(context);
		// attachToRoot true puts the layout inside this frame, so findViewById below can find the
		// list.
		LayoutInflater.from(context).inflate(R.layout.view_mirror_template, this, true);
		mManager = new MirrorTemplate3dManager(context);
		WBRes[] rs = new WBRes[mManager.getCount()];
		for (int i = 0; i < rs.length; i++) {
			rs[i] = mManager.getRes(i);
		}
		scrollBarAdapter = new WBScrollBarArrayAdapter(context, rs);
		scrollBarAdapter.setViewWidthDp(80);
		scrollBarAdapter.setImageBorderViewLayout(80, 65, 65);
		scrollBarAdapter.setBottomSelState(true);
		HorizontalListView list = (HorizontalListView) findViewById(R.id.horizontalListView22);
		list.setAdapter(scrollBarAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		TPhotoComposeInfo res = mManager.getRes(pos);
		selectPos = pos;
		Bitmap icon = res.getIconBitmap();
		// A missing or recycled icon, or no listener, skips the callback, but selectPos and the
		// highlight still move.
		if (icon != null && !icon.isRecycled() && mListener != null) {
			mListener.TemplateChanged(icon, res);
		}
		scrollBarAdapter.setSelectPosition(pos);
	}

	/** Only changes the highlight. */
	public void setSelectPos(int pos) {
		scrollBarAdapter.setSelectPosition(pos);
	}

	public int getSelectPos() {
		return selectPos;
	}

	public void dispose() {
		// Delegates to the adapter, which holds the listed entries.
		scrollBarAdapter.dispose();
	}
}
