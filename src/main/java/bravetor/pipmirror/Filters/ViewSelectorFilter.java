/*
 * Filter picker built in code: the constructor places a HorizontalListView filling the frame.
 * initData makes one GPUFilterRes per GPUFilterType, in enum order, and an adapter over them, and
 * taps go through onItemClick to the listener. setSrcBitmap must come before initData, since each
 * entry copies the source reference when it is made. The chosen position lives in selectPos, so it
 * survives a later initData. dispose recycles the entries' rendered icons and detaches the
 * adapter.
 */
package bravetor.pipmirror.Filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import bravetor.pipmirror.View.WBOnResourceChangedListener;
import bravetor.pipmirror.View.WBScrollBarArrayAdapter;
import bravetor.pipmirror.View2.HorizontalListView;

import java.util.Locale;

/**
 * A row of the filters, each shown as the source picture through it with its name; a tap tells
 * the listener which, and how many picks there have been.
 */
public class ViewSelectorFilter extends FrameLayout implements AdapterView.OnItemClickListener {
    private final HorizontalListView list;
    private WBScrollBarArrayAdapter adapter;
    private GPUFilterRes[] filters;
    private Bitmap src;
    private WBOnResourceChangedListener listener;
    private int selectPos = 0;
    private int changeCount = 0;

    public ViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new HorizontalListView(context, null);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setOnItemClickListener(this);
    }

    public void setSrcBitmap(Bitmap src) {
        this.src = src;
    }

    /** Lists every filter over the source picture; the flag is not used. */
    public void initData(boolean flag) {
        GPUFilterType[] types = GPUFilterType.values();
        filters = new GPUFilterRes[types.length];
        for (int i = 0; i < types.length; i++) {
            GPUFilterRes res = new GPUFilterRes();
            res.setContext(getContext());
            res.setName(types[i].name().toLowerCase(Locale.ROOT));
            res.setFilterType(types[i]);
            res.setSRC(src);
            res.setIsShowText(true);
            res.setShowText(types[i] == GPUFilterType.NOFILTER ? "none" : res.getName());
            filters[i] = res;
        }
        adapter = new WBScrollBarArrayAdapter(getContext(), filters);
        adapter.setViewWidthDp(70);
        adapter.setImageBorderViewLayout(70, 60, 60);
        adapter.setTextViewColor(Color.WHITE);
        adapter.setTextViewBackColor(0x99000000);
        adapter.setBottomSelState(true);
        adapter.setSelectPosition(selectPos);
        list.setAdapter(adapter);
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelectPos(position);
        // Counts every tap, even on the entry already chosen, so the listener can tell repeat
        // picks apart.
        changeCount++;
        if (listener != null) {
            // position doubles as the index into filters, because the adapter lists them in the
            // same order.
            listener.resourceChanged(filters[position], "", position, changeCount);
        }
    }

    public void setSelectPos(int pos) {
        selectPos = pos;
        // Before initData there is no adapter, so the position is only stored and is applied when
        // the adapter is made.
        if (adapter != null) {
            adapter.setSelectPosition(pos);
        }
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void dispose() {
        if (filters != null) {
            for (GPUFilterRes res : filters) {
                res.dispose();
            }
        }
        list.setAdapter(null);
    }
}
