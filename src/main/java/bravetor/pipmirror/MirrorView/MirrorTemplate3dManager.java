/*
 * Builds and serves a fixed catalogue of 32 asset-backed shape templates, arranged as 16
 * left/right pairs whose right-hand entry carries an "_r" name suffix. The constructor fills the
 * shared resList once through CreatResList, which builds each entry with initAssetItem. Callers
 * then read entries by list position through getCount and getRes(int), or by exact name through
 * getRes(String). The stored Context has to be set before the list is built, because every entry
 * keeps a copy of it.
 */
package bravetor.pipmirror.MirrorView;

import android.content.Context;
import android.graphics.Rect;

import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBManager;
import bravetor.pipmirror.View.WBRes;

import java.util.ArrayList;
import java.util.List;

public class MirrorTemplate3dManager implements WBManager {
    /**
     * The order of this list is the order callers see, so a position passed to getRes(int) is an
     * index into this list; only CreatResList adds to it.
     */
    List<TPhotoComposeInfo> resList = new ArrayList<>();//推荐模板列表
    Context mContext;


    /**
     * mContext is assigned before CreatResList runs because initAssetItem copies it into each
     * entry; built this way, every entry gets frame width 3 and round radius 10.
     */
    public MirrorTemplate3dManager(Context c) {
        this.mContext =c;
        CreatResList(3, 10,2);
    }

    /**
     * Uses one asset path as both the icon and the main image and tags both as asset locations,
     * while selectIcon becomes the selected-state icon name; radius, index and frame width are
     * copied unchanged.
     */
    protected TPhotoComposeInfo initAssetItem(String name, WBImageRes.FitType fitType, String pathl,
                                              String selectIcon,
                                          List<Rect> photoRectArray, int roundRadius, int indexPos, int frameWidth) {
        TPhotoComposeInfo info = new TPhotoComposeInfo();
        info.setName(name);
        info.setIconFileName(pathl);// 读取模板封面
        info.setIconType(WBRes.LocationType.ASSERT);
        info.setRoundRadius(roundRadius);
        info.setIndex(indexPos);
        info.setFrameWidth(frameWidth);
        info.setImage(pathl);
        info.setImageType(WBRes.LocationType.ASSERT);
        // TPhotoComposeInfo overrides setScaleType with an empty body, so the fitType passed here
        // is not recorded on the entry.
        info.setScaleType(fitType);
        info.setContext(mContext);
        info.setSelectedIconFileName(selectIcon);
        return info;
    }



    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public TPhotoComposeInfo getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            WBRes wbres = resList.get(i);
            if (wbres.getName().compareTo(name) == 0) {
                return wbres;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }



    /**
     * Clears the list first, so calling this again rebuilds the catalogue instead of appending a
     * second copy; every entry gets FitType.TITLE, index 0 and the given radius and frame width.
     */
    public void CreatResList(int frameWidth, int r,
                             int aspectRatio) {
        resList.clear();
        List<Rect> photoRectArray = new ArrayList<>();
        // Entries come in pairs, a left image l.png followed by its right image r.png; with the
        // constructor's values this first entry uses "shape/heart2/l.png" for icon and image,
        // radius 10 and frame width 3.
        resList.add(initAssetItem("3d_heart2", WBImageRes.FitType.TITLE, "shape/heart2/l.png",
                "shape/heart2/l-blue.png",
                null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_heart2_r", WBImageRes.FitType.TITLE, "shape/heart2/r.png",
                "shape/heart2/r-blue.png",
                null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_book", WBImageRes.FitType.TITLE, "shape/book/l.png",
                "shape/cover/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_book_r", WBImageRes.FitType.TITLE, "shape/book/r.png",
                "shape/book/r_blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_heart", WBImageRes.FitType.TITLE, "shape/heart/l.png",
                "shape/heart/l-blue.png",null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_heart_r", WBImageRes.FitType.TITLE, "shape/heart/r.png",
                "shape/heart/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_cover", WBImageRes.FitType.TITLE, "shape/cover/l.png",
                "shape/cover/l-blur.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_cover_r", WBImageRes.FitType.TITLE, "shape/cover/r.png",
                "shape/cover/r-blur.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_shield", WBImageRes.FitType.TITLE, "shape/shield/l.png",
                "shape/shield/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_shield_r", WBImageRes.FitType.TITLE, "shape/shield/r.png",
                "shape/shield/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_double_heart", WBImageRes.FitType.TITLE, "shape/double_heart/l.png",
                "shape/double_heart/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_double_heart_r", WBImageRes.FitType.TITLE, "shape/double_heart/r.png",
                "shape/double_heart/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_triangle", WBImageRes.FitType.TITLE, "shape/triangle/l.png",
                "shape/triangle/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_triangle_r", WBImageRes.FitType.TITLE, "shape/triangle/r.png",
                "shape/triangle/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_yezi", WBImageRes.FitType.TITLE, "shape/leaf/l.png",
                "shape/leaf/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_yezi_r", WBImageRes.FitType.TITLE, "shape/leaf/r.png",
                "shape/leaf/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_clock", WBImageRes.FitType.TITLE, "shape/clock/l.png",
                "shape/clock/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_clock_r", WBImageRes.FitType.TITLE, "shape/clock/r.png",
                "shape/clock/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_fly", WBImageRes.FitType.TITLE, "shape/fly/l.png",
                "shape/fly/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_fly_r", WBImageRes.FitType.TITLE, "shape/fly/r.png",
                "shape/fly/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_window", WBImageRes.FitType.TITLE, "shape/window/l.png",
                "shape/window/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_window_r", WBImageRes.FitType.TITLE, "shape/window/r.png",
                "shape/window/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_apple", WBImageRes.FitType.TITLE, "shape/apple/l.png",
                "shape/apple/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_apple_r", WBImageRes.FitType.TITLE, "shape/apple/r.png",
                "shape/apple/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_pages", WBImageRes.FitType.TITLE, "shape/pages/l.png",
                "shape/pages/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_pages_r", WBImageRes.FitType.TITLE, "shape/pages/r.png",
                "shape/pages/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_screen", WBImageRes.FitType.TITLE, "shape/screen/l.png",
                "shape/screen/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_screen_r", WBImageRes.FitType.TITLE, "shape/screen/r.png",
                "shape/screen/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_dobule_circle", WBImageRes.FitType.TITLE, "shape/double_circle/l.png",
                "shape/double_circle/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_dobule_circle_r", WBImageRes.FitType.TITLE, "shape/double_circle/r.png",
                "shape/double_circle/r-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_circle", WBImageRes.FitType.TITLE, "shape/circle/l.png",
                "shape/circle/l-blue.png", null, r, 0, frameWidth));
        resList.add(initAssetItem("3d_circle_r", WBImageRes.FitType.TITLE, "shape/circle/r.png",
                "shape/circle/r-blue.png", null, r, 0, frameWidth));
    }
}
