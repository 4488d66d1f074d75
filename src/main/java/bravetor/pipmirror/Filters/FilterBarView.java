/*
 * Hosts the filter picker: the view inflates its layout, finds the ViewSelectorFilter and hands it
 * a preview bitmap for drawing the filter thumbnails. Selection changes from the picker are
 * forwarded to an OnFilterBarViewListener set by the owner. dispose releases the picker, after
 * which setSelectPos does nothing.
 */
package bravetor.pipmirror.Filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.View.OnClickLayoutMask;
import bravetor.pipmirror.View.WBOnResourceChangedListener;
import bravetor.pipmirror.View.WBRes;

/**
 * 滤镜主界面，包括滤镜选择
 */
public class FilterBarView extends FrameLayout {

    /**
     * Field initializers run after super() and before init(), so the picker receives this asset
     * bitmap when the view is built.
     */
    protected Bitmap mSrcBitmap = Glob.getImageFromAssetsFile(getResources(), "ui/filterimage1.webp");


    private ViewSelectorFilter bar_effect;
    private View bg_function_area;

    private OnFilterBarViewListener mListener;
    private View bg;

    private View layout_pager;
    private View layout_mask;

    private OnClickLayoutMask onMask;



    public FilterBarView(Context context) {
        super(context);
        init(context);
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        this.mListener = listener;

    }

    /**
     * Only the field is replaced; the new bitmap is not passed to the picker, which keeps the one
     * given in init.
     */
    protected void loadImage(String fileStr) {
        mSrcBitmap = Glob.getBitmap(fileStr);
        if (mSrcBitmap == null) {
            Toast.makeText(getContext(), "No Enough Storage !", Toast.LENGTH_LONG).show();
        }
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size_filter, this, true);
        if (bar_effect != null) {
            bar_effect.dispose();
        }
        Glob.screenHeightDp(getContext());
        bar_effect = null;
        // The layout must contain a ViewSelectorFilter with this id, or the cast or the calls
        // below fail during construction.
        bar_effect = (ViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
        bar_effect.setSrcBitmap(mSrcBitmap);
        // Data is loaded after setSrcBitmap so the picker already has its preview image.
        bar_effect.initData(false);
        bar_effect.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
            @Override
            public void resourceChanged(WBRes item, String preID, int frist_index, int second_index) {
                // Selection events that arrive before a listener is registered are dropped.
                if (mListener != null) {
                    mListener.resourceFilterChanged(item, preID, frist_index, second_index);
                }
            }
        });
        bg = this.findViewById(R.id.bg);
        // An empty click listener makes the background clickable, so taps on it are consumed
        // instead of reaching views behind the bar.
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }



    public void setSelectPos(int pos) {
        if (bar_effect != null) {
            bar_effect.setSelectPos(pos);
        }
    }

    /**
     * Must not be called after dispose, since bar_effect is null then.
     */
    public int getSelectPos() {
        return bar_effect.getSelectPos();
    }

    public void dispose() {
        if (bar_effect != null) {
            bar_effect.dispose();
        }
        bar_effect = null;

    }


    private void clickMask() {
        if (onMask != null)
            onMask.onClickLayoutMask();
    }

    public OnClickLayoutMask getOnMask() {
        return onMask;
    }

    public void setOnMask(OnClickLayoutMask onMask) {
        this.onMask = onMask;
    }

    /**
     * Of its four callbacks, only resourceFilterChanged is called from this view.
     */
    public interface OnFilterBarViewListener {
        public void resourceFilterChanged(WBRes item, String preID, int frist_index, int second_index);

        public void onFilterBarDisappear();

        public void onCancel();

        public void onOk();
    }

    public View.OnClickListener mClickListener;

}
