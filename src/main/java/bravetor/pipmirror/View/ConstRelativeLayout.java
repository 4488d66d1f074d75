/*
 * A RelativeLayout that pins its height to the first height it is given, so later size changes
 * only update its width.
 */
package bravetor.pipmirror.View;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstRelativeLayout extends RelativeLayout {

	private Handler handler=new Handler();
	private int screenHeight=0;

	public ConstRelativeLayout(Context context) {
		super(context);
	}

	public ConstRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConstRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
		// keep the first measured height so the layout never shrinks afterwards
		if (screenHeight == 0) {
			screenHeight = h;
		}
		// The layout params are reset in a posted runnable so the change happens after the current
		// layout pass instead of inside it.
		handler.post(new Runnable() {
			public void run() {
				ConstRelativeLayout.this.setLayoutParams(new LayoutParams(w, screenHeight));
			}
		});
	}

	public int getTopView() {
		return screenHeight;
	}
}
