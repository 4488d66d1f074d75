/*
 * Keeps state across the events of one gesture: the last raw finger position for panning, and the
 * finger span and view scale at the moment a second finger lands, for zooming. One finger moves
 * the view by the change in raw screen position. With two or more fingers, the scale is startScale
 * times the current span divided by startSpan. Raw coordinates are used so the view's own movement
 * does not feed back into the change.
 */
package bravetor.pipmirror.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pans the view with one finger and zooms it with two, through its translation and scale.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private float startSpan, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom is measured against this span and scale, so each pinch starts from the
                // view's current size.
                startSpan = span(event, view);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // If both fingers landed on one point, startSpan is 0 and that pinch does not
                    // zoom. Example: startScale 1 and a span going from 200 to 300 gives scale
                    // 1.5.
                    if (startSpan > 0) {
                        float scale = startScale * span(event, view) / startSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    // Adds the change since the last event; for example, lastX 100 and raw X 130
                    // moves the view 30 px right.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left down pans on from where it is
                int left = event.getActionIndex() == 0 ? 1 : 0;
                // getX is in view coordinates, so adding the primary pointer's getRawX minus getX
                // turns the remaining finger's position into screen coordinates, and the next move
                // does not jump.
                lastX = event.getX(left) + event.getRawX() - event.getX();
                lastY = event.getY(left) + event.getRawY() - event.getY();
                break;
        }
        // Always consumes the event so the later moves of the gesture keep coming here.
        return true;
    }

    /** The fingers' distance on the screen: the event's points are in the view's scaled coordinates. */
    private static float span(MotionEvent event, View view) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }
}
