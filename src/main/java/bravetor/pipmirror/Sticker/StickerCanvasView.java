/*
 * An empty layer with no drawing of its own, laid over the picture; startRender only schedules a
 * redraw.
 */
package bravetor.pipmirror.Sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layer the mirror editor's stickers are drawn on, over the picture.
 */
public class StickerCanvasView extends View {

	public StickerCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Draws the layer anew. */
	public void startRender() {
		invalidate();
	}
}
