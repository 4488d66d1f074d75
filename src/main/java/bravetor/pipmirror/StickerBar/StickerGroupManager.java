/*
 * Builds the sticker tab list once, in the constructor. The fixed asset groups come first, in
 * ASSET_GROUPS order, then one tab for each downloaded group in the order given. Asset tabs take
 * their icon from the assets, downloaded ones from the group folder's first subfolder. A tab is
 * then found by name through WBListManager.
 */
package bravetor.pipmirror.StickerBar;

import android.content.Context;

import bravetor.pipmirror.View.WBListManager;
import bravetor.pipmirror.View.WBMaterialRes;
import bravetor.pipmirror.View.WBRes;

import java.util.List;

/**
 * The sticker groups, as tabs: those in the assets, then those downloaded. Each tab's name is the
 * group that StickerManager lists.
 */
public class StickerGroupManager extends WBListManager<StickerRes> {
    /**
     * Each row is a tab name and the asset path of its icon.
     */
    private static final String[][] ASSET_GROUPS = {
            {"sticker_twEmoji", "sticker/twemojiface/icon/t1.png"},
            {"sticker_twTags", "sticker/5tag/1/icon.png"},
            {"sticker_boy", "sticker/boy/1/icon.png"},
            {"sticker_dog", "sticker/dog/1/icon.png"},
            {"sticker_bigbang", "sticker/bigbang/1/icon.png"},
            {"sticker_style", "sticker/style/1/icon.pdata"},
            {"sticker_heart", "sticker/heart/1/icon.pdata"}};

    /** mode: 0, the only one there is. */
    public StickerGroupManager(Context context, int mode, List<WBMaterialRes> diskGroups) {
        // With seven asset rows, the first downloaded group always sits at index 7.
        for (String[] group : ASSET_GROUPS) {
            resList.add(tab(context, group[0], group[1], WBRes.LocationType.ASSERT));
        }
        // For example, a group whose unique name is "abc" gives the tab "abc_group_icon", with its
        // icon at the group folder's 1/icon.pdata.
        for (WBMaterialRes group : diskGroups) {
            resList.add(tab(context, group.getUniqueName() + "_group_icon",
                    group.getContentFilePath() + "/1/icon.pdata", WBRes.LocationType.CACHE));
        }
    }

    /**
     * Each tab carries only a context, a name and an icon location; the context lets the icon be
     * loaded through getResources.
     */
    private static StickerRes tab(Context context, String name, String icon, WBRes.LocationType type) {
        StickerRes res = new StickerRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(icon);
        res.setIconType(type);
        return res;
    }
}
