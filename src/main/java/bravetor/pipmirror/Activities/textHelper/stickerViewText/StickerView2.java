/*
 * Takes every touch inside its bounds through onInterceptTouchEvent and handles drag, resize and
 * tap in onTouchEvent, using raw screen coordinates kept between events. Subclasses supply the
 * content once through getMainView, which the constructor adds to fill the frame. The outline and
 * handle are drawn in dispatchDraw after the children, so they sit on top.
 */
package bravetor.pipmirror.Activities.textHelper.stickerViewText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame around some content laid over the picture: a finger moves it, the handle at its bottom
 * right sizes it, and a tap is a click on it. Every touch is told to the OnTouchSticker. Its
 * outline and handle can be hidden, as for a picture of the screen.
 */
public abstract class StickerView2 extends FrameLayout {
    private final OnTouchSticker onTouchSticker;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The handle's side in pixels: 20 dp, for example 60 px at density 3.
     */
    private final float handleSize;
    private boolean controlsHidden;
    private boolean sizing;
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    public StickerView2(Context context, OnTouchSticker onTouchSticker) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        handleSize = 20 * context.getResources().getDisplayMetrics().density;
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2);
        outline.setColor(Color.WHITE);
        setWillNotDraw(false);
        addView(getMainView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The content the frame holds. */
    protected abstract View getMainView();

    public void setControlItemsHidden(boolean hidden) {
        controlsHidden = hidden;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!controlsHidden) {
            // Inset by 1 so the 2 px stroke stays inside the bounds.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, outline);
            canvas.drawRect(getWidth() - handleSize, getHeight() - handleSize, getWidth(), getHeight(), outline);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Always true, so the content never receives touches itself.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates, because translating the view shifts its local coordinates along with
        // the finger.
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Sizing is decided once per gesture, and only when the handle is showing.
                sizing = !controlsHidden && event.getX() >= getWidth() - handleSize && event.getY() >= getHeight() - handleSize;
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                if (onTouchSticker != null) {
                    onTouchSticker.onTouchedSticker();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (sizing) {
                    // Scale grows by the drag over the unscaled width: with width 300, dragging 30
                    // px right adds 0.1. The scale never drops below 0.3.
                    float scale = Math.max(0.3f, Math.abs(getScaleX()) + (x - lastX) / getWidth());
                    // copySign keeps any flip already set on each axis.
                    setScaleX(Math.copySign(scale, getScaleX()));
                    setScaleY(Math.copySign(scale, getScaleY()));
                } else {
                    setTranslationX(getTranslationX() + x - lastX);
                    setTranslationY(getTranslationY() + y - lastY);
                }
                // moved stays true once the finger goes more than half a handle from where it went
                // down. Smaller wobbles still move the view but still count as a tap.
                moved |= Math.hypot(x - downX, y - downY) > handleSize / 2;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                return true;
            // Other actions, cancel included, are consumed without a click.
            default:
                return true;
        }
    }
}
