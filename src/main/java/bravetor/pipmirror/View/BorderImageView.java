/*
 * An ImageView that can draw a rectangular stroke around its content, on top of the normal image
 * drawing. The border is off by default: setShowBorder turns it on, and setBorderColor and
 * setBorderWidth set what onDraw uses. None of the setters call invalidate, so a change shows only
 * when the view is next redrawn.
 */
package bravetor.pipmirror.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {

    public Bitmap image;
    int borderColor = Color.GRAY;
    float borderWidth = 2;
    RectF boundRect = new RectF();
    boolean isShowBorder = false;

    public void setShowBorder(boolean isShowBorder) {
        this.isShowBorder = isShowBorder;
    }

    public boolean isShowBorder() {
        return isShowBorder;
    }

    Paint paint = new Paint();

    private boolean isFillet;
    private boolean isCircleBorderState;
    private int mSelectBorderColor = Color.GRAY;
    private float circleBorderRadius;

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the border paints over it.
        super.onDraw(canvas);

        if (isShowBorder) {
            // 画边框
            boundRect.left = 0;
            boundRect.top = 0;

            // A stroke is centered on its path, so the right and bottom edges are pulled in by the
            // stroke width to keep the line inside the view; with a width of 200 and borderWidth
            // 2, right is 198.
            boundRect.right = getWidth() - borderWidth;
            boundRect.bottom = getHeight() - borderWidth;
            // The color comes from mSelectBorderColor, which setBorderColor sets, not from the
            // borderColor field.
            paint.setColor(mSelectBorderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            canvas.drawRect(boundRect, paint);
        }
    }

    public void setFilletState(boolean fillet) {
        isFillet = fillet;
    }

    public void setBorderColor(int selectColor) {
        mSelectBorderColor = selectColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setCircleBorder(boolean isCircleBorder, float radius) {
        isCircleBorderState = isCircleBorder;
        circleBorderRadius = radius;
    }
}
