/*
 * Callback that GPUFilter runs on the main thread with a filter's output.
 */
package bravetor.pipmirror.Filters;

import android.graphics.Bitmap;

public interface OnPostFilteredListener {
    /** The filtered bitmap, or null when the filter could not run. */
    void postFiltered(Bitmap result);
}
