/*
 * Holds at most one border bitmap taken from a WBBorderRes and stretches it over the whole view on
 * each draw. changeRes replaces the bitmap, and dispose recycles the old one first, so the view
 * owns the bitmap it shows.
 */
package bravetor.pipmirror.MirrorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import bravetor.pipmirror.View.WBBorderRes;

/**
 * Draws the chosen image border stretched over the picture; no border, nothing.
 */
public class WBBorderViewProcess extends View {
    private Bitmap border;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public WBBorderViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows res's border, or none for null. */
    public void changeRes(WBBorderRes res, boolean clearCache) {
        // The previous bitmap is recycled before the new one loads, so a bitmap got earlier from
        // getBitmap must not be drawn after this call.
        dispose();
        // Only an IMAGE border gives a bitmap; a null res or one whose type is unset leaves the
        // view empty.
        if (res != null && res.getBorderType() == WBBorderRes.BorderType.IMAGE) {
            border = res.getLocalImageBitmap();
        }
        invalidate();
    }

    /** The border shown, or null. */
    public Bitmap getBitmap() {
        return border;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (border != null) {
            // A null source rect takes the whole bitmap, and the destination is the view's full
            // size, so the aspect ratio is not kept; the filter flag smooths the scaling.
            canvas.drawBitmap(border, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    public void dispose() {
        // The isRecycled check keeps a second call from recycling the same bitmap twice.
        if (border != null && !border.isRecycled()) {
            border.recycle();
        }
        border = null;
    }
}
