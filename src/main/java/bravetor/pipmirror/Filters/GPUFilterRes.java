package bravetor.pipmirror.Filters;

import android.graphics.Bitmap;

import bravetor.pipmirror.View.WBImageRes;

/**
 * A filter offered in a bar, whose icon is the filter applied to a source picture.
 */
public class GPUFilterRes extends WBImageRes {

    /** The picture the icon is made from. */
    public void setSRC(Bitmap src) {
    }

    /** Releases what the icon took. */
    public void dispose() {
    }
}
