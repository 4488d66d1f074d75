/*
 * Callback interface that receives the bitmap once an icon has finished loading asynchronously.
 */
package bravetor.pipmirror.TextViews.Font;

import android.graphics.Bitmap;

public interface WBAsyncPostIconListener
{
    /** 成功加载完icon后处理 */
    public void postIcon(Bitmap bitmap);
}
