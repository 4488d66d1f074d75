/*
 * Hosts a tool bar for moving the mirror image and passes the number of the tapped tool to an
 * outside listener. init inflates the layout, wires the ToolsView callback to
 * mEditClickedListener, and gives the function area a click handler of its own. The listener can
 * be set at any time, because each tap reads the field when it happens.
 */
package bravetor.pipmirror.MirrorView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import bravetor.pipmirror.R;
import bravetor.pipmirror.View.MoveManager;
import bravetor.pipmirror.View.OnClickLayoutMask;

public class MoveBarView extends FrameLayout {

	MoveManager bgManager;

	View bg_function_area;

	String TAG = "BackgroundBarView";
	ToolsView bar_tools;
	private OnClickLayoutMask onMask;

	View layout_mask;

	View layout_pager, vBg;

	/**
	 * Mode values; mode starts as COLOR, and no code in this class changes it.
	 */
	public static final int BASEMAP = 1;
	public static final int COLOR = 2;

	public int mode = COLOR;

	public OnEditClickedListener mEditClickedListener;

	/**
	 * EditClicked receives the tool number that ToolsView reports, unchanged.
	 */
	public interface OnEditClickedListener {
		void EditClicked(int pos);

		void onCancel();
	}

	public MoveBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoveBarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_mirror_move, this, true);

		bgManager = new MoveManager(context);

		bar_tools = (ToolsView) findViewById(R.id.tool_bar);
		// Taps are dropped while mEditClickedListener is null, so no listener has to be set before
		// the bar appears.
		bar_tools.mlistener = new ToolsView.OnToolsClickedListener() {

			@Override
			public void ToolsClicked(int n) {
				if (mEditClickedListener != null)
					mEditClickedListener.EditClicked(n);
			}
		};

		bg_function_area = findViewById(R.id.bg_function_area);

		// swallow clicks so they don't reach views underneath
		bg_function_area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		layout_pager = findViewById(R.id.layout_pager);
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

	private void setBgAdapter() {
	}

	public void dispose() {
	}
}
