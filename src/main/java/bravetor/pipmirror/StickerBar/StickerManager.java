/*
 * Builds the list of sticker resources for one named sticker group and serves it through the
 * WBManager lookups. The constructor picks the group by exact name. Fixed groups are filled from
 * bundled asset paths, and any other name is matched against the supplied material groups, whose
 * numbered folders are scanned on disk. Every item is made by initAssetItem with the shared
 * context, and disk-loaded items then have both locations switched to CACHE. The list is filled
 * only during construction, so getCount and both getRes overloads reflect that one build, and a
 * name that matches nothing leaves the manager empty.
 */
package bravetor.pipmirror.StickerBar;

import android.content.Context;

import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBManager;
import bravetor.pipmirror.View.WBMaterialRes;
import bravetor.pipmirror.View.WBRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance holds a single group. No method refills the list after construction, so showing
 * another group takes a new manager.
 */
public class StickerManager implements WBManager {

    /**
     * Items in the order the constructor added them. The indices used by getRes(int) follow this
     * insertion order.
     */
    private List<WBRes> resList = new ArrayList<WBRes>();
    /**
     * Context given to every created item. initAssetItem reads this field rather than its own
     * context argument, so it must be assigned before any item is built, which is why the
     * constructor sets it first.
     */
    private Context mContext;

    /**
     * groupName must not be null, since each branch calls compareTo on it. materialGroupList may
     * be null and is only consulted when no built-in name matches. compareTo(...) == 0 is an
     * exact, case-sensitive match, so "Sticker_dog" falls through to the material search.
     */
    public StickerManager(Context context, String groupName, List<WBMaterialRes> materialGroupList) {
        mContext = context;
        resList.clear();
        if (groupName.compareTo("sticker_twEmoji") == 0) {
            // Runs i = 1 to 66, giving 66 emoji items. Names are padded to three digits: i = 5
            // gives "twEmoji_005" and i = 12 gives "twEmoji_012". The icon sits in an icon
            // subfolder as t5.png, while the main image t5.png is one level up.
            for (int i = 1; i < 67; i++) {
                String name = i < 10 ? ("twEmoji_0" + "0" + String.valueOf(i)) : ("twEmoji_0" + String.valueOf(i));
                resList.add(initAssetItem(
                        mContext, name, "sticker/twemojiface/icon/t" + String.valueOf(i) + ".png", "sticker/twemojiface/t" + String.valueOf(i) + ".png"));
            }
        } else if (groupName.compareTo("sticker_twTags") == 0) {
            // Runs i = 1 to 31 with the same padding scheme, so i = 7 gives "twTag_007". Here each
            // number has its own folder holding icon.png and main.png.
            for (int i = 1; i < 32; i++) {
                String name = i < 10 ? ("twTag_0" + "0" + String.valueOf(i)) : ("twTag_0" + String.valueOf(i));
                resList.add(initAssetItem(
                        mContext, name, "sticker/5tag/" + String.valueOf(i) + "/icon.png", "sticker/5tag/" + String.valueOf(i) + "/main.png"));
            }
        } else if (groupName.compareTo("sticker_boy") == 0) {
            // Fixed groups list each item explicitly. The name carries the padded number and the
            // path carries the unpadded folder number, so boy_001 maps to sticker/boy/1.
            resList.add(initAssetItem(mContext, "boy_001", "sticker/boy/1/icon.png", "sticker/boy/1/main.png"));
            resList.add(initAssetItem(mContext, "boy_002", "sticker/boy/2/icon.png", "sticker/boy/2/main.png"));
            resList.add(initAssetItem(mContext, "boy_003", "sticker/boy/3/icon.png", "sticker/boy/3/main.png"));
            resList.add(initAssetItem(mContext, "boy_004", "sticker/boy/4/icon.png", "sticker/boy/4/main.png"));
            resList.add(initAssetItem(mContext, "boy_005", "sticker/boy/5/icon.png", "sticker/boy/5/main.png"));
        } else if (groupName.compareTo("sticker_dog") == 0) {
            resList.add(initAssetItem(mContext, "dog_001", "sticker/dog/1/icon.png", "sticker/dog/1/main.png"));
            resList.add(initAssetItem(mContext, "dog_002", "sticker/dog/2/icon.png", "sticker/dog/2/main.png"));
            resList.add(initAssetItem(mContext, "dog_003", "sticker/dog/3/icon.png", "sticker/dog/3/main.png"));
            resList.add(initAssetItem(mContext, "dog_004", "sticker/dog/4/icon.png", "sticker/dog/4/main.png"));
            resList.add(initAssetItem(mContext, "dog_005", "sticker/dog/5/icon.png", "sticker/dog/5/main.png"));
        } else if (groupName.compareTo("sticker_bigbang") == 0) {
            resList.add(initAssetItem(mContext, "bigbang_001", "sticker/bigbang/1/icon.png", "sticker/bigbang/1/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_002", "sticker/bigbang/2/icon.png", "sticker/bigbang/2/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_003", "sticker/bigbang/3/icon.png", "sticker/bigbang/3/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_004", "sticker/bigbang/4/icon.png", "sticker/bigbang/4/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_005", "sticker/bigbang/5/icon.png", "sticker/bigbang/5/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_006", "sticker/bigbang/6/icon.png", "sticker/bigbang/6/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_007", "sticker/bigbang/7/icon.png", "sticker/bigbang/7/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_008", "sticker/bigbang/8/icon.png", "sticker/bigbang/8/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_009", "sticker/bigbang/9/icon.png", "sticker/bigbang/9/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_010", "sticker/bigbang/10/icon.png", "sticker/bigbang/10/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_011", "sticker/bigbang/11/icon.png", "sticker/bigbang/11/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_012", "sticker/bigbang/12/icon.png", "sticker/bigbang/12/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_013", "sticker/bigbang/13/icon.png", "sticker/bigbang/13/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_014", "sticker/bigbang/14/icon.png", "sticker/bigbang/14/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_015", "sticker/bigbang/15/icon.png", "sticker/bigbang/15/main.png"));
        } else if (groupName.compareTo("sticker_style") == 0) {
            // Style and heart groups use .pdata files instead of .png. The paths are stored
            // unchanged, so whatever reads these items must handle that extension.
            resList.add(initAssetItem(mContext, "style_001", "sticker/style/1/icon.pdata", "sticker/style/1/main.pdata"));
            resList.add(initAssetItem(mContext, "style_002", "sticker/style/2/icon.pdata", "sticker/style/2/main.pdata"));
            resList.add(initAssetItem(mContext, "style_003", "sticker/style/3/icon.pdata", "sticker/style/3/main.pdata"));
            resList.add(initAssetItem(mContext, "style_004", "sticker/style/4/icon.pdata", "sticker/style/4/main.pdata"));
            resList.add(initAssetItem(mContext, "style_005", "sticker/style/5/icon.pdata", "sticker/style/5/main.pdata"));
            resList.add(initAssetItem(mContext, "style_006", "sticker/style/6/icon.pdata", "sticker/style/6/main.pdata"));
            resList.add(initAssetItem(mContext, "style_007", "sticker/style/7/icon.pdata", "sticker/style/7/main.pdata"));
            resList.add(initAssetItem(mContext, "style_008", "sticker/style/8/icon.pdata", "sticker/style/8/main.pdata"));
            resList.add(initAssetItem(mContext, "style_009", "sticker/style/9/icon.pdata", "sticker/style/9/main.pdata"));
            resList.add(initAssetItem(mContext, "style_010", "sticker/style/10/icon.pdata", "sticker/style/10/main.pdata"));
            resList.add(initAssetItem(mContext, "style_011", "sticker/style/11/icon.pdata", "sticker/style/11/main.pdata"));
            resList.add(initAssetItem(mContext, "style_012", "sticker/style/12/icon.pdata", "sticker/style/12/main.pdata"));
            resList.add(initAssetItem(mContext, "style_013", "sticker/style/13/icon.pdata", "sticker/style/13/main.pdata"));
            resList.add(initAssetItem(mContext, "style_014", "sticker/style/14/icon.pdata", "sticker/style/14/main.pdata"));
            resList.add(initAssetItem(mContext, "style_015", "sticker/style/15/icon.pdata", "sticker/style/15/main.pdata"));
            resList.add(initAssetItem(mContext, "style_016", "sticker/style/16/icon.pdata", "sticker/style/16/main.pdata"));
            resList.add(initAssetItem(mContext, "style_017", "sticker/style/17/icon.pdata", "sticker/style/17/main.pdata"));
            resList.add(initAssetItem(mContext, "style_018", "sticker/style/18/icon.pdata", "sticker/style/18/main.pdata"));
            resList.add(initAssetItem(mContext, "style_019", "sticker/style/19/icon.pdata", "sticker/style/19/main.pdata"));
            resList.add(initAssetItem(mContext, "style_020", "sticker/style/20/icon.pdata", "sticker/style/20/main.pdata"));
            resList.add(initAssetItem(mContext, "style_021", "sticker/style/21/icon.pdata", "sticker/style/21/main.pdata"));
            resList.add(initAssetItem(mContext, "style_022", "sticker/style/22/icon.pdata", "sticker/style/22/main.pdata"));
            resList.add(initAssetItem(mContext, "style_023", "sticker/style/23/icon.pdata", "sticker/style/23/main.pdata"));
            resList.add(initAssetItem(mContext, "style_024", "sticker/style/24/icon.pdata", "sticker/style/24/main.pdata"));
            resList.add(initAssetItem(mContext, "style_025", "sticker/style/25/icon.pdata", "sticker/style/25/main.pdata"));
            resList.add(initAssetItem(mContext, "style_026", "sticker/style/26/icon.pdata", "sticker/style/26/main.pdata"));
            resList.add(initAssetItem(mContext, "style_027", "sticker/style/27/icon.pdata", "sticker/style/27/main.pdata"));
            resList.add(initAssetItem(mContext, "style_028", "sticker/style/28/icon.pdata", "sticker/style/28/main.pdata"));
            resList.add(initAssetItem(mContext, "style_029", "sticker/style/29/icon.pdata", "sticker/style/29/main.pdata"));
            resList.add(initAssetItem(mContext, "style_030", "sticker/style/30/icon.pdata", "sticker/style/30/main.pdata"));
            resList.add(initAssetItem(mContext, "style_031", "sticker/style/31/icon.pdata", "sticker/style/31/main.pdata"));
            resList.add(initAssetItem(mContext, "style_032", "sticker/style/32/icon.pdata", "sticker/style/32/main.pdata"));
            resList.add(initAssetItem(mContext, "style_033", "sticker/style/33/icon.pdata", "sticker/style/33/main.pdata"));
            resList.add(initAssetItem(mContext, "style_034", "sticker/style/34/icon.pdata", "sticker/style/34/main.pdata"));
            resList.add(initAssetItem(mContext, "style_035", "sticker/style/35/icon.pdata", "sticker/style/35/main.pdata"));
            resList.add(initAssetItem(mContext, "style_036", "sticker/style/36/icon.pdata", "sticker/style/36/main.pdata"));
            resList.add(initAssetItem(mContext, "style_037", "sticker/style/37/icon.pdata", "sticker/style/37/main.pdata"));
            resList.add(initAssetItem(mContext, "style_038", "sticker/style/38/icon.pdata", "sticker/style/38/main.pdata"));
            resList.add(initAssetItem(mContext, "style_039", "sticker/style/39/icon.pdata", "sticker/style/39/main.pdata"));
            resList.add(initAssetItem(mContext, "style_040", "sticker/style/40/icon.pdata", "sticker/style/40/main.pdata"));
            resList.add(initAssetItem(mContext, "style_041", "sticker/style/41/icon.pdata", "sticker/style/41/main.pdata"));
            resList.add(initAssetItem(mContext, "style_042", "sticker/style/42/icon.pdata", "sticker/style/42/main.pdata"));
            resList.add(initAssetItem(mContext, "style_043", "sticker/style/43/icon.pdata", "sticker/style/43/main.pdata"));
            resList.add(initAssetItem(mContext, "style_044", "sticker/style/44/icon.pdata", "sticker/style/44/main.pdata"));
            resList.add(initAssetItem(mContext, "style_045", "sticker/style/45/icon.pdata", "sticker/style/45/main.pdata"));
        } else if (groupName.compareTo("sticker_heart") == 0) {
            // Heart items are added out of numeric order: 001 to 015 sit at indices 0 to 14, 017
            // to 040 at indices 15 to 38, and heart_016 comes last at index 39. Index-based access
            // therefore does not follow the numbers after 015, while lookups by name are
            // unaffected.
            resList.add(initAssetItem(mContext, "heart_001", "sticker/heart/1/icon.pdata", "sticker/heart/1/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_002", "sticker/heart/2/icon.pdata", "sticker/heart/2/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_003", "sticker/heart/3/icon.pdata", "sticker/heart/3/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_004", "sticker/heart/4/icon.pdata", "sticker/heart/4/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_005", "sticker/heart/5/icon.pdata", "sticker/heart/5/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_006", "sticker/heart/6/icon.pdata", "sticker/heart/6/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_007", "sticker/heart/7/icon.pdata", "sticker/heart/7/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_008", "sticker/heart/8/icon.pdata", "sticker/heart/8/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_009", "sticker/heart/9/icon.pdata", "sticker/heart/9/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_010", "sticker/heart/10/icon.pdata", "sticker/heart/10/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_011", "sticker/heart/11/icon.pdata", "sticker/heart/11/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_012", "sticker/heart/12/icon.pdata", "sticker/heart/12/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_013", "sticker/heart/13/icon.pdata", "sticker/heart/13/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_014", "sticker/heart/14/icon.pdata", "sticker/heart/14/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_015", "sticker/heart/15/icon.pdata", "sticker/heart/15/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_017", "sticker/heart/17/icon.pdata", "sticker/heart/17/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_018", "sticker/heart/18/icon.pdata", "sticker/heart/18/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_019", "sticker/heart/19/icon.pdata", "sticker/heart/19/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_020", "sticker/heart/20/icon.pdata", "sticker/heart/20/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_021", "sticker/heart/21/icon.pdata", "sticker/heart/21/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_022", "sticker/heart/22/icon.pdata", "sticker/heart/22/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_023", "sticker/heart/23/icon.pdata", "sticker/heart/23/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_024", "sticker/heart/24/icon.pdata", "sticker/heart/24/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_025", "sticker/heart/25/icon.pdata", "sticker/heart/25/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_026", "sticker/heart/26/icon.pdata", "sticker/heart/26/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_027", "sticker/heart/27/icon.pdata", "sticker/heart/27/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_028", "sticker/heart/28/icon.pdata", "sticker/heart/28/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_029", "sticker/heart/29/icon.pdata", "sticker/heart/29/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_030", "sticker/heart/30/icon.pdata", "sticker/heart/30/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_031", "sticker/heart/31/icon.pdata", "sticker/heart/31/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_032", "sticker/heart/32/icon.pdata", "sticker/heart/32/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_033", "sticker/heart/33/icon.pdata", "sticker/heart/33/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_034", "sticker/heart/34/icon.pdata", "sticker/heart/34/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_035", "sticker/heart/35/icon.pdata", "sticker/heart/35/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_036", "sticker/heart/36/icon.pdata", "sticker/heart/36/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_037", "sticker/heart/37/icon.pdata", "sticker/heart/37/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_038", "sticker/heart/38/icon.pdata", "sticker/heart/38/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_039", "sticker/heart/39/icon.pdata", "sticker/heart/39/main.pdata"));
            resList.add(initAssetItem(mContext, "heart_040", "sticker/heart/40/icon.pdata", "sticker/heart/40/main.pdata"));
            // Appending this entry last is what puts heart_016 at index 39 of the 40 heart items.
            resList.add(initAssetItem(mContext, "heart_016", "sticker/heart/16/icon.pdata", "sticker/heart/16/main.pdata"));
        } else {
            // search in group-list
            if (materialGroupList != null) {
                // Every group whose unique name plus "_group_icon" equals groupName is loaded, so
                // a group named "abc" is chosen by groupName "abc_group_icon". If several groups
                // match, their stickers are appended one after another. If none match, the list
                // stays empty.
                for (WBMaterialRes group : materialGroupList) {
                    if ((group.getUniqueName() + "_group_icon").compareTo(groupName) == 0) {
                        stickerResListAdapter(group);
                    }
                }
            }
        }
    }

    /**
     * Loads one downloaded group from its content directory. It returns without adding anything
     * when the group reports no content, or when File.list returns null because the path is
     * missing or is not a directory. Only entries whose names are all digits are used, and each is
     * taken as a sticker folder number.
     */
    private void stickerResListAdapter(WBMaterialRes materialGroup) {
        if (!materialGroup.isContentExist()) return;
        File root = new File(materialGroup.getContentFilePath());
        String list[] = root.list();
        List<Integer> intList = new ArrayList<Integer>();
        if (list == null) return;

        for (String s : list) {
            if (this.isNumeric(s) == true) {
                // Integer.valueOf drops leading zeros, so folders "01" and "1" both become 1 and
                // produce two items with the same name and paths. A digit string too large for int
                // throws NumberFormatException out of the constructor.
                intList.add(Integer.valueOf(s));
            }
        }
        // Sorting as integers keeps folder 10 after folder 9. Sorting the raw names would give the
        // order 1, 10, 2.
        Collections.sort(intList);
        for (int number : intList) {
            // For a group "abc" with content path P and folder 3, this builds the name
            // "abc_name_3", the icon P/3/icon.pdata and the image P/3/main.pdata.
            StickerRes sticker = initAssetItem(
                    mContext, materialGroup.getUniqueName() + "_name_" + number,
                    materialGroup.getContentFilePath() + "/" + number + "/icon.pdata",
                    materialGroup.getContentFilePath() + "/" + number + "/main.pdata");
            // initAssetItem sets both locations to ASSERT. These two calls replace that with CACHE
            // for the disk paths built above, so they must stay after the item is created.
            sticker.setImageType(WBRes.LocationType.CACHE);
            sticker.setIconType(WBRes.LocationType.CACHE);
            resList.add(sticker);
        }
    }

    /**
     * Scans characters from last to first and fails on the first non-digit. An empty string has no
     * characters and returns true, which Integer.valueOf would then reject. Character.isDigit
     * accepts any Unicode decimal digit, not only 0 to 9.
     */
    private boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (Character.isDigit(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * The third argument is stored as the icon file and the fourth as the main image. The item
     * gets the field mContext, not the context argument. Both locations start as ASSERT.
     */
    protected StickerRes initAssetItem(
            Context activity, String resName, String iconFileName, String imageFileName) {
        StickerRes item = new StickerRes();
        // Relies on mContext having been assigned before the first call, which the constructor
        // does on its first line.
        item.setContext(mContext);
        item.setName(resName);

        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(imageFileName);
        item.setImageType(WBRes.LocationType.ASSERT);
        return item;
    }

    /**
     * Same mapping as above: the first file is the icon and the second the main image. This
     * overload also sets the scale type.
     */
    protected StickerRes initAssetItem(
            String resName, WBImageRes.FitType scaleType, String iconFileName, String imageFileName) {
        StickerRes item = new StickerRes();
        item.setContext(mContext);
        item.setName(resName);

        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(imageFileName);
        item.setImageType(WBRes.LocationType.ASSERT);
        // Only this overload sets the scale type. Items from the other overload keep whatever
        // default StickerRes has.
        item.setScaleType(scaleType);
        return item;
    }

    @Override
    public int getCount() {
        // Counts the items built by the constructor. It is zero when the group name matched
        // nothing or the matching group had no numeric folders.
        return resList.size();
    }

    @Override
    public WBRes getRes(int location) {
        // Position follows insertion order. A location outside 0 to getCount()-1 makes List.get
        // throw IndexOutOfBoundsException.
        return resList.get(location);
    }

    @Override
    public WBRes getRes(String name) {
        // Linear scan that returns the first item with exactly this name, or null when none
        // matches. A null name throws NullPointerException from compareTo. When folders such as
        // "01" and "1" produce duplicate names, only the first item is returned.
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            String resName = res.getName();
            if (resName.compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Returns false for every name, regardless of whether getRes(String) would find it.
        return false;
    }
}
