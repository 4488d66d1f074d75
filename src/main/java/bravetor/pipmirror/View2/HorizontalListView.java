/*
 * Lays the adapter's cells side by side in one row and scrolls them by shifting every child left
 * by scrollOffset. Any data change calls refill, which asks the adapter for a new view for every
 * position and adds them all, so children match adapter positions one to one and nothing is
 * recycled. Touches are taken from the children and fed to a GestureDetector: a scroll moves
 * scrollOffset and lays the row out again, and a tap finds the child under the finger and reports
 * it as an item click.
 */
package bravetor.pipmirror.View2;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row, which a finger scrolls sideways; a tap on a cell is an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * The number of pixels the row is shifted left; onLayout clamps it between 0 and the total
     * width minus the view's width.
     */
    private int scrollOffset;
    private final GestureDetector gestures;
    /**
     * Both a change and an invalidation rebuild every cell.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refill();
        }

        @Override
        public void onInvalidated() {
            refill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector go on to report scrolls and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the row follows the finger;
                // a 20 px drag left adds 20 and reveals cells further right.
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // i also serves as the adapter position because refill adds one child per
                        // position, in order; the x test works in this view's coordinates, where
                        // children are already shifted by scrollOffset.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its changes stop rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // New data starts at the left end.
        scrollOffset = 0;
        refill();
    }

    private void refill() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView means every cell is made new.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // Cells without params get wrap width and full height; true skips a layout request
                // per child, and the single requestLayout after the loop covers them all.
                addViewInLayout(child, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures this view from its own specs first, so getMeasuredHeight is ready when the
        // children are measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Fixed sizes are measured exactly; a wrap or match width is unbounded, and a height
            // that is not fixed fills this view's height.
            child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // the row scrolls no further than its ends
        scrollOffset = Math.max(0, Math.min(scrollOffset, total - getWidth()));
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            // Cells are centred vertically.
            int y = (getHeight() - height) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event means children never receive touches; a tap reaches the app
        // only as an item click from the detector.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because onDown returns true, the detector accepts the gesture and the rest of its events
        // keep arriving here.
        return gestures.onTouchEvent(event);
    }
}
