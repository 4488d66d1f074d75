/*
 * Owns one bitmap and one paint. setImageBitmap swaps the bitmap and recycles the old one, the
 * xfermode and alpha setters change the shared paint, and onDraw paints the bitmap over the whole
 * view with it.
 */
package bravetor.pipmirror.A_Activities.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.view.View;

/**
 * The gradient laid over the mirror: its bitmap stretched to the view, drawn with a paint whose
 * blend mode and alpha can be set. The export draws it with the same paint.
 */
public class GradientImageView extends View {
    private Bitmap bitmap;
    private final Paint leakPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GradientImageView(Context context) {
        super(context);
    }

    /** Takes the bitmap and recycles the one shown before. */
    public void setImageBitmap(Bitmap bitmap) {
        // Passing the same bitmap again keeps it alive. Any other value, null included, recycles
        // the old bitmap, so callers must not keep using it.
        if (this.bitmap != null && this.bitmap != bitmap && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public Paint getLeakPaint() {
        // The live paint, not a copy, so changes made through it alter the screen and the export
        // alike.
        return leakPaint;
    }

    public void setPaintXfermode(Xfermode mode) {
        // Unlike SetAlpha this doesn't invalidate; the new mode shows on the next redraw.
        leakPaint.setXfermode(mode);
    }

    /** alpha 0..255 */
    public void SetAlpha(int alpha) {
        leakPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rect takes the whole bitmap, which is stretched to the view's bounds
            // without keeping its aspect.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), leakPaint);
        }
    }

    public void dispose() {
        // Recycles the current bitmap and leaves the view empty.
        setImageBitmap(null);
    }
}
