/*
 * Draws one bitmap through a Matrix that holds its position, scale and rotation, and changes that
 * matrix from touches. A down touch is tested first against the three corner handles when editing,
 * then against the bitmap itself. That test sets a mode, which the following move events apply;
 * any other action ends the gesture. The listener hears of delete, bring-to-top and edit taps, but
 * the view neither removes itself nor changes its own edit state.
 */
package bravetor.pipmirror.sticker_text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the picture, drawn with a matrix of its own. A finger on it moves it; in edit
 * mode it shows its outline and three handles: delete (top left), to the top (top right) and
 * turn-and-size (bottom right). Touches beside it are left to the views below.
 */
public class StickerView extends View {
    /**
     * Gesture modes: NONE between gestures, MOVE for drags, and TURN to scale and rotate about the
     * centre.
     */
    private static final int NONE = 0, MOVE = 1, TURN = 2;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 12 dp in pixels, and a touch counts as on a handle within 1.5 times it, e.g.
     * 36 px at a density of 2.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Set once the bitmap gets its first size-based placement; loading a new image clears it.
     */
    private boolean placed;
    private OperationListener listener;
    private int mode = NONE;
    private final PointF last = new PointF();
    private float startDistance, startAngle;
    /**
     * Holds the matrix as it was when a turn began; each move rebuilds from it, so small errors do
     * not add up.
     */
    private final Matrix startMatrix = new Matrix();

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2);
        outline.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** The sticker starts in the middle, a third of the view wide. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null && !placed && w > 0) {
            // Example: a 900 px wide view and a 300 px wide bitmap give a scale of 1, and the
            // bitmap is offset 300 px across so that it sits centred.
            float scale = w / 3f / bitmap.getWidth();
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    /** The sticker's corners on the view, top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private float[] centre() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    private boolean near(float[] points, int corner, float x, float y) {
        // corner indexes the x,y pairs from corners(): 0 is top left, 1 top right and 2 bottom
        // right.
        return Math.hypot(points[corner * 2] - x, points[corner * 2 + 1] - y) <= handleRadius * 1.5;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is mapped back into bitmap pixels, so the test follows the sticker's rotation
        // instead of an upright box.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], outline);
            }
            drawHandle(canvas, c[0], c[1], Color.RED, "X");
            drawHandle(canvas, c[2], c[3], Color.BLUE, "T");
            drawHandle(canvas, c[4], c[5], Color.GREEN, "R");
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, int color, String word) {
        // The same paint also draws the bitmap. It is left white afterwards, which keeps it fully
        // opaque for the next drawBitmap.
        paint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(handleRadius);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits a third of the radius below the centre, so the letter looks centred in
        // the circle.
        canvas.drawText(word, x, y + handleRadius / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are tested before the body, in the order delete, top, turn, so a touch
                // near overlapping handles picks the earlier one.
                if (inEdit && near(c, 0, x, y)) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && near(c, 1, x, y)) {
                    bringToFront();
                    if (listener != null) {
                        listener.onTop(this);
                    }
                    return true;
                }
                if (inEdit && near(c, 2, x, y)) {
                    float[] centre = centre();
                    mode = TURN;
                    // The distance and angle from the centre at the start are the base for the
                    // ratio and the difference computed on each move.
                    startDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
                    startMatrix.set(matrix);
                    return true;
                }
                if (!onSticker(x, y)) {
                    // Returning false leaves the whole gesture to the views underneath.
                    return false;
                }
                mode = MOVE;
                last.set(x, y);
                if (listener != null) {
                    listener.onEdit(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - last.x, y - last.y);
                    last.set(x, y);
                } else if (mode == TURN) {
                    float[] centre = new float[]{bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    startMatrix.mapPoints(centre);
                    // Example: starting 100 px from the centre at 0 degrees and moving to 200 px
                    // at 90 degrees gives a scale of 2 and a turn of 90 degrees.
                    float scale = (float) Math.hypot(x - centre[0], y - centre[1]) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])) - startAngle;
                    // Resetting to startMatrix first makes the scale and turn absolute from the
                    // gesture start, with the centre fixed where it was then.
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(angle, centre[0], centre[1]);
                }
                invalidate();
                return true;
            default:
                // Up, cancel and a second finger (ACTION_POINTER_DOWN) all land here and end the
                // gesture.
                mode = NONE;
                return true;
        }
    }
}
