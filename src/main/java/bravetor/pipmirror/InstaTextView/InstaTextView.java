/*
 * Frame holding the label's text views. One static typeface list is shared by every instance. Each
 * instance keeps a text area and a visible area and clips its children's drawing to the latter.
 */
package bravetor.pipmirror.InstaTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The label editor's text overlay. The typefaces it offers are loaded once, at application start.
 */
public class InstaTextView extends FrameLayout {
    private static List<Typeface> tfList;
    private RectF textRect;
    private RectF showRect;

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    /** Where the label's text may sit, in the parent's coordinates. */
    public void setTextSize(RectF rect) {
        textRect = rect;
        invalidate();
    }

    /** The part of the picture the label shows over, in this view's coordinates. */
    public void setShowSize(RectF rect) {
        showRect = rect;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only children are clipped, as dispatchDraw draws them; with no show area set, nothing is
        // clipped.
        if (showRect != null) {
            canvas.clipRect(showRect);
        }
        super.dispatchDraw(canvas);
    }
}
