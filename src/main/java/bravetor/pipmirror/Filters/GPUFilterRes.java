/*
 * Bar entry whose icon is rendered lazily: the first request filters the source off the main
 * thread and caches the result. Later requests reuse it until dispose recycles it. With no source,
 * or with NOFILTER, the source or the plain icon is posted at once and never cached, so dispose
 * never recycles a bitmap it didn't make.
 */
package bravetor.pipmirror.Filters;

import android.graphics.Bitmap;

import bravetor.pipmirror.View.WBAsyncPostIconListener;
import bravetor.pipmirror.View.WBImageRes;

/**
 * A filter offered in a bar, whose icon is the filter applied to a source picture.
 */
public class GPUFilterRes extends WBImageRes {
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap src;
    private Bitmap icon;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    /** The picture the icon is made from. */
    public void setSRC(Bitmap src) {
        this.src = src;
    }

    /** The source picture through the filter, made once; without a source, the plain icon. */
    @Override
    public void getAsyncIconBitmap(final WBAsyncPostIconListener listener) {
        // An icon recycled elsewhere counts as missing and is rendered again.
        if (icon != null && !icon.isRecycled()) {
            listener.postIcon(icon);
        } else if (src == null || filterType == GPUFilterType.NOFILTER) {
            listener.postIcon(src != null ? src : getIconBitmap());
        } else {
            GPUFilter.asyncFilterForFilter(src, GPUFilter.createFilter(filterType), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap result) {
                    // A null result is cached as null, so the next request retries.
                    icon = result;
                    listener.postIcon(result);
                }
            });
        }
    }

    /** Releases the icon. */
    public void dispose() {
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
        icon = null;
    }
}
