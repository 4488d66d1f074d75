/*
 * A bar of five buttons that choose an aspect ratio for the mirror screen. Tapping a button
 * highlights it through setSelectItem and forwards the width and height to
 * TemplateMirrorActivity.setMirrorRatio, which only takes effect once setTMirrorActivity has been
 * called. The buttons array, the ratios table and the switch in setSelectItem share one index and
 * must stay in the same order.
 */
package bravetor.pipmirror.ratio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import bravetor.pipmirror.Activities.TemplateMirrorActivity;
import bravetor.pipmirror.R;
import bravetor.pipmirror.View.OnClickLayoutMask;

public class RatioBarView extends FrameLayout {
    private LinearLayout button11, button34, button43, button916,
            button169;
    private View bgFunctionArea;

    private OnRationBarViewListener mListener;
    /**
     * Starts at 0, but no button shows as selected until setSelectItem is first called.
     */
    private int selectItem = 0;
    private TemplateMirrorActivity tmActivity;
    private View layoutMask;
    private OnClickLayoutMask onMask;

    public RatioBarView(Context context) {
        super(context);
        initView();
    }

    public RatioBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setOnRationBarViewListener(OnRationBarViewListener l) {
        mListener = l;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_ratio, this, true);
        button11 = findViewById(R.id.button11);
        button43 = findViewById(R.id.button43);
        button34 = findViewById(R.id.button34);
        button169 = findViewById(R.id.button169);
        button916 = findViewById(R.id.button916);
        // The order here matches ratios and the switch cases: 0 is 1:1, 1 is 4:3, 2 is 3:4, 3 is
        // 16:9, 4 is 9:16.
        LinearLayout[] buttons = {button11, button43, button34, button169, button916};
        final int[][] ratios = {{1, 1}, {4, 3}, {3, 4}, {16, 9}, {9, 16}};
        for (int i = 0; i < buttons.length; i++) {
            // The anonymous listener needs a final copy of the loop index; tapping button169 gives
            // item 3, so setRatio(16, 9) is called.
            final int item = i;
            buttons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectItem(item);
                    setRatio(ratios[item][0], ratios[item][1]);
                }
            });
        }
    }

    /**
     * Clears every button first so that only one shows as selected afterwards.
     */
    private void invalidButtons() {
        button11.setSelected(false);
        button34.setSelected(false);
        button43.setSelected(false);
        button169.setSelected(false);
        button916.setSelected(false);
    }

    private void setRatio(int x, int y) {
        // With no activity set, a tap still moves the highlight but changes no ratio.
        if (tmActivity != null)
            tmActivity.setMirrorRatio(x, y);
    }

    public void setTMirrorActivity(TemplateMirrorActivity activity) {
        tmActivity = activity;
    }

    private void clickMask() {
        if (onMask != null) {
            onMask.onClickLayoutMask();
        }
    }

    public void dispose() {
    }

    public OnClickLayoutMask getOnMask() {
        return onMask;
    }

    public void setOnMask(OnClickLayoutMask onMask) {
        this.onMask = onMask;
    }

    public int getSelectItem() {
        return selectItem;
    }

    /**
     * Updates only the stored index and the highlight, not the ratio, so an outside call just
     * reflects a choice on screen. An index outside 0 to 4 leaves every button deselected.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        invalidButtons();
        switch (this.selectItem) {
            case 0:
                button11.setSelected(true);
                break;
            case 1:
                button43.setSelected(true);
                break;
            case 2:
                button34.setSelected(true);
                break;
            case 3:
                button169.setSelected(true);
                break;
            case 4:
                button916.setSelected(true);
                break;
        }
    }

    public interface OnRationBarViewListener {
        void onOk();
        void onCancel();
    }
}
