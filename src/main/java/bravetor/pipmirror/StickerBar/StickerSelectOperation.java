/*
 * Builds sticker managers for a group from the on-disk "stickers" resource list and derives page
 * counts from them, at ten items per page. Every call constructs a new manager.
 */
package bravetor.pipmirror.StickerBar;

import android.content.Context;

public class StickerSelectOperation {

    private Context mContext;

    private String group_name;

    private static final int per_page = 10;

    public StickerSelectOperation(Context context)
    {
        mContext = context;
    }

    /**
     * Rounds up: 25 items give 25 / 10 = 2 pages plus one for the remainder, so 3, while 20 items
     * give exactly 2.
     */
    public int getPageCount(String group_name) {
        StickerManager manager = getManagerByPage(0, group_name);
        int itemCount = manager.getCount();
        int pageCount = itemCount / per_page;

        if (itemCount % per_page != 0)
            pageCount++;

        return pageCount;
    }

    public StickerManager getManagerByPage(int pageIndex, String group_name) {
        StickerManager sm = null;
        sm = new StickerManager(mContext, group_name,MaterialResDiskManager.getDisRess("stickers"));
        return sm;
    }

    public String getPageTitleByIndex(int pageIndex)
    {
        return "";
    }
}
