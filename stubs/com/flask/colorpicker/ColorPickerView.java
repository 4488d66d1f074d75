package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the QuadFlask colour picker: a wheel of colours, hue around, saturation outwards,
 * in density rings; a touch picks the colour under the finger.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, ring = radius() / (density + 1);
        for (int r = 1; r <= density; r++) {
            int dots = r * 6;
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                paint.setColor(Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), r / (float) density, 1f}));
                canvas.drawCircle(cx + (float) Math.cos(angle) * r * ring, cy + (float) Math.sin(angle) * r * ring, ring / 2, paint);
            }
        }
        paint.setColor(selectedColor);
        canvas.drawCircle(cx, cy, ring / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub turns the touch into a hue from its angle and a saturation from its distance,
        // so colours between the drawn dots can be picked; the QuadFlask view instead snaps to the
        // nearest drawn colour circle.
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / (radius() * density / (density + 1)));
        setSelectedColor(Color.HSVToColor(new float[]{hue, saturation, 1f}));
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
