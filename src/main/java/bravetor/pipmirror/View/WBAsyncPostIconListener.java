/*
 * Callback that receives a loaded icon bitmap through postIcon.
 */
package bravetor.pipmirror.View;

import android.graphics.Bitmap;

public interface WBAsyncPostIconListener {
	public void postIcon(Bitmap bitmap);
}
