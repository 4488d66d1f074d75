package bravetor.pipmirror.TextViews.Font;

import bravetor.pipmirror.View.WBRes;

public interface WBManager
{
    /** @return 素材数量 */
    public int getCount();
    /** @return 素材 */
    public WBRes getRes(int index);
    /**
     * Looks up a resource by its slug instead of by its index.
     */
    public WBRes getRes(String slug);
    /** @return 数组中是否存在素材res */
    public boolean isRes(String res);
}
