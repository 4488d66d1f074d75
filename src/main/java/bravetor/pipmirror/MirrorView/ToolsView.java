/*
 * Builds a row of six equal-width buttons from LABELS and reports a click to mlistener as the
 * button's 1-based position, so the order of LABELS fixes which number each action sends.
 */
package bravetor.pipmirror.MirrorView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import bravetor.pipmirror.R;

/**
 * The move bar's six buttons: right, left, down, up, zoom in, zoom out, told to mlistener as 1
 * to 6.
 */
public class ToolsView extends LinearLayout {
	/**
	 * Index i becomes code i + 1, so reordering these entries changes what mlistener hears.
	 */
	private static final int[] LABELS = {R.string.move_right, R.string.move_left, R.string.move_down,
			R.string.move_up, R.string.zoom_in, R.string.zoom_out};
	public OnToolsClickedListener mlistener;

	public interface OnToolsClickedListener {
		void ToolsClicked(int n);
	}

	public ToolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < LABELS.length; i++) {
			// Copied into a final local so each click listener keeps its own number, not the loop
			// variable.
			final int n = i + 1;
			Button button = new Button(context);
			button.setText(LABELS[i]);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks made before mlistener is set are dropped.
					if (mlistener != null) {
						mlistener.ToolsClicked(n);
					}
				}
			});
			// Width 0 with weight 1 shares the row's width evenly among the six buttons.
			addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}
}
