/*
 * Draws a round translucent disc with a white half-ring gauge down its left side and the progress
 * number centred inside. setProgress stores the value and requests a redraw. onDraw recomputes
 * every rectangle from the current width and height on each pass, so the drawing scales to
 * whatever square size the parent gives it.
 */
package bravetor.pipmirror.A_Activities.mirror;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import bravetor.pipmirror.Glob;

public class AlphaProgressView extends View {
    private Paint solidPaint;
    private Paint troughPaint;
    private Paint posPaint;
    private Paint textPaint;

    private int progress;
    private int strokeWidth = 7;

    private RectF solidRect;
    private RectF strokeRect;
    private Rect boundsRect;

    public AlphaProgressView(Context c) {
        super(c);

        // The 7 is treated as dp and converted to pixels once here, so every later use of
        // strokeWidth is in pixels.
        strokeWidth = Glob.dip2px(getContext(),strokeWidth);
        solidPaint = new Paint();
        solidPaint.setColor(Color.rgb(55, 55, 55));
        solidPaint.setAlpha(122);
        solidPaint.setStyle(Paint.Style.FILL);
        solidPaint.setAntiAlias(true);

        troughPaint = new Paint();
        troughPaint.setColor(Color.WHITE);
        troughPaint.setAlpha(130);
        troughPaint.setStyle(Paint.Style.STROKE);
        troughPaint.setStrokeWidth(strokeWidth);
        troughPaint.setAntiAlias(true);

        posPaint = new Paint();
        posPaint.setColor(Color.WHITE);
        posPaint.setStyle(Paint.Style.STROKE);
        posPaint.setStrokeWidth(strokeWidth);
        posPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        solidRect = new RectF();
        strokeRect = new RectF();
        boundsRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int padd = 0;
        // The disc is inset by a full stroke so the ring sits outside it. The ring's rectangle is
        // inset by only half a stroke because a stroke is centred on its path, which keeps the
        // ring inside the view's bounds.
        solidRect.set(padd + strokeWidth, padd + strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        strokeRect.set(padd + strokeWidth / 2, padd + strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);

        canvas.drawArc(solidRect, 0, 360, true, solidPaint);
        // Android measures angles clockwise from three o'clock, so starting at 90 and sweeping 180
        // covers the left half from the bottom to the top.
        canvas.drawArc(strokeRect, 90, 180, false, troughPaint);
        // Integer math: progress 50 gives a 90 degree sweep, and 33 gives 5940 / 100 = 59.
        canvas.drawArc(strokeRect, 90, 180 * progress / 100, false, posPaint);

        textPaint.setTextSize(getWidth() / 3);
        String percent = progress + "";
        textPaint.getTextBounds(percent, 0, percent.length(), boundsRect);
        // Bounds are measured from the text origin on the baseline, and top is negative.
        // Subtracting left and top turns the centred box position into the drawing origin, so the
        // number is centred both ways.
        int xText = (getWidth() - boundsRect.width()) / 2 - boundsRect.left;
        int yText = (getHeight() - boundsRect.height()) / 2 - boundsRect.top;
        canvas.drawText(percent, xText, yText, textPaint);
    }

    public void setProgress(int pro) {
        progress = pro;
        invalidate();
    }
}
