/*
 * Extends imagezoom's ImageViewTouch with mirroring and change reports. The two mirror flags flip
 * drawing and touch input about the view's centre, so the library's matrix always works in
 * unflipped coordinates. Every matrix change and every new drawable renders the visible picture,
 * flips included, into a new bitmap via getDispalyImage and passes it to mMoveListener. Single
 * taps reach mClickListener, and the pan and zoom helpers move the picture the way a finger does.
 */
package bravetor.pipmirror.MirrorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The photo a mirror is made of, which the finger pans and pinch-zooms. It may be shown mirrored,
 * and it hands what it shows to mMoveListener after every change, so the mirrored panes follow.
 */
public class MaskScrollImageViewTouch extends ImageViewTouch {
    public OnCustomeClickListener mClickListener;
    public OnMoveListener mMoveListener;
    private boolean horizontalMirror, verticalMirror;

    public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleTapListener(new OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (mClickListener != null) {
                    // Always passes 0.
                    mClickListener.CustomeClick(0);
                }
            }
        });
    }

    /** reset puts the picture back to its start; otherwise matrix (or the present one) is kept. */
    public void setImageBitmap(Bitmap bitmap, boolean reset, Matrix matrix, float maxZoom) {
        // ZOOM_INVALID leaves the minimum zoom to the library. When the state is kept, a copy of
        // the present display matrix carries the pan and zoom over to the new bitmap.
        setImageBitmap(bitmap, reset ? matrix : new Matrix(getDisplayMatrix()), ZOOM_INVALID, maxZoom);
    }

    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        setImageBitmap(bitmap, false, null, getMaxScale());
    }

    public void ResetImageView() {
        resetMatrix();
    }

    public void resetDisplayMatrix() {
        resetDisplay();
    }

    public void setFitToScreen(boolean fit) {
        setDisplayType(fit ? DisplayType.FIT_TO_SCREEN : DisplayType.NONE);
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        setDoubleTapEnabled(enabled);
    }

    public void setIsHorizontalMirror(boolean mirror) {
        horizontalMirror = mirror;
        invalidate();
    }

    public void setIsVerticalMirror(boolean mirror) {
        verticalMirror = mirror;
        invalidate();
    }

    public void PostTranslate(float dx, float dy) {
        panBy(dx, dy);
    }

    public void Zoom(float factor) {
        // Zooms about the view centre; for example, scale 1.5 with factor 2 asks for 3.
        zoomTo(getScale() * factor, getWidth() / 2f, getHeight() / 2f);
    }

    /** imagezoom takes the place in the parent as its viewport; the picture is drawn in the view's own. */
    @Override
    protected void onViewPortChanged(float left, float top, float right, float bottom) {
        // For example, a view placed at 100,200 to 500,600 gets the viewport 0,0,400,400.
        super.onViewPortChanged(0, 0, right - left, bottom - top);
    }

    @Override
    protected void onImageMatrixChanged() {
        super.onImageMatrixChanged();
        showMove();
    }

    /** A new picture, even one that keeps the matrix, is handed on once it is laid out. */
    @Override
    protected void onDrawableChanged(Drawable drawable) {
        super.onDrawableChanged(drawable);
        showMove();
    }

    private void showMove() {
        // Skipped before layout, when there is no size to render at. Each call allocates a new
        // bitmap that the listener must release.
        if (mMoveListener != null && getWidth() > 0 && getHeight() > 0) {
            mMoveListener.onMove(getDispalyImage(getWidth(), getHeight()));
        }
    }

    private void mirror(Canvas canvas, float width, float height) {
        // Scaling by -1 about the centre flips the picture in place, so it stays within the view.
        canvas.scale(horizontalMirror ? -1 : 1, verticalMirror ? -1 : 1, width / 2, height / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the flip from leaking into whatever draws on the canvas
        // afterwards.
        canvas.save();
        mirror(canvas, getWidth(), getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }

    /** A finger on a mirrored picture moves it as seen. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, with width 400, a touch at x 100 is passed on as 300; the event itself is
        // changed.
        event.setLocation(horizontalMirror ? getWidth() - event.getX() : event.getX(),
                verticalMirror ? getHeight() - event.getY() : event.getY());
        return super.onTouchEvent(event);
    }

    /** A new width x height bitmap of what this view shows, which the caller owns; null before layout. */
    public Bitmap getDispalyImage(int width, int height) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Order matters: first map view space onto the requested size, then flip about the view
        // centre, then apply the picture's matrix. For example, a 400x400 view rendered at 800x800
        // draws everything twice as large.
        canvas.scale((float) width / getWidth(), (float) height / getHeight());
        mirror(canvas, getWidth(), getHeight());
        canvas.concat(getImageViewMatrix());
        drawable.draw(canvas);
        return bitmap;
    }

    public interface OnCustomeClickListener {
        void CustomeClick(int i);
    }

    public interface OnMoveListener {
        void onMove(Bitmap bmp);
    }
}
