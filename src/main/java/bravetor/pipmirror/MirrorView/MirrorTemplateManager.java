/*
 * Builds and serves the fixed list of 14 captioned mirror templates shown in the template bar. The
 * constructor fills resList once through CreatResList, which creates each entry with
 * initAssetItem. Callers read entries by position with getCount and getRes(int), or by exact name
 * with getRes(String). Each entry's index equals its position in the list.
 */
package bravetor.pipmirror.MirrorView;

import android.content.Context;
import android.graphics.Rect;

import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBManager;
import bravetor.pipmirror.View.WBRes;

import java.util.ArrayList;
import java.util.List;

public class MirrorTemplateManager implements WBManager {
    /**
     * A list position is both the lookup key for getRes(int) and, as built by CreatResList, the
     * entry's stored index.
     */
    List<TPhotoComposeInfo> resList = new ArrayList<>();//推荐模板列表
    Context mContext;


    /**
     * mContext is set first because initAssetItem stores it on each entry; entries get frame width
     * 3 and radius 10.
     */
    public MirrorTemplateManager(Context c) {
        this.mContext =c;
        CreatResList(3, 10,2);
    }

    /**
     * Like the 3D manager's builder, but with no selected-state icon; it turns the caption on and
     * stores txt as the label under the thumbnail.
     */
    protected TPhotoComposeInfo initAssetItem(String name, WBImageRes.FitType fitType, String pathl,
                                          List<Rect> photoRectArray, int roundRadius, int indexPos, int frameWidth,
                                          String txt) {
        TPhotoComposeInfo info = new TPhotoComposeInfo();
        info.setName(name);
        info.setIconFileName(pathl);// 读取模板封面
        info.setIconType(WBRes.LocationType.ASSERT);
        info.setRoundRadius(roundRadius);
        info.setIndex(indexPos);
        info.setFrameWidth(frameWidth);
        info.setImage(pathl);
        info.setImageType(WBRes.LocationType.ASSERT);
        info.setScaleType(fitType);
        info.setContext(mContext);
        info.setIsShowText(true);
        info.setShowText(txt);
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
        // Linear scan that returns the first exact, case-sensitive name match, or null if none
        // matches.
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



    public void CreatResList(int frameWidth, int r,
                             int aspectRatio) {
        // Clearing first keeps repeated calls from duplicating entries.
        resList.clear();
        List<Rect> photoRectArray = new ArrayList<Rect>();
        // Indexes run 0 to 13 in list order and each label is "M-" followed by index+1; for
        // example "g4_1" sits at position 3 with index 3, label "M-4" and image
        // "cltl/girl/g4_1.webp".
        resList.add(initAssetItem("g2_2", WBImageRes.FitType.TITLE, "cltl/girl/g2_2.webp",
                null, r, 0, frameWidth, "M-1"));
        resList.add(initAssetItem("g2_2_2", WBImageRes.FitType.TITLE, "cltl/girl/g2_2_2.webp",
                null, r, 1, frameWidth, "M-2"));
        resList.add(initAssetItem("g2_3", WBImageRes.FitType.TITLE, "cltl/girl/g2_3_2.webp",
                null, r, 2, frameWidth, "M-3"));
        resList.add(initAssetItem("g4_1", WBImageRes.FitType.TITLE, "cltl/girl/g4_1.webp",
                null, r, 3, frameWidth, "M-4"));
        resList.add(initAssetItem("g4_2", WBImageRes.FitType.TITLE, "cltl/girl/g4_2.webp",
                null, r, 4, frameWidth, "M-5"));
        resList.add(initAssetItem("g4_3", WBImageRes.FitType.TITLE, "cltl/girl/g4_3.webp",
                null, r, 5, frameWidth, "M-6"));
        resList.add(initAssetItem("g4_4", WBImageRes.FitType.TITLE, "cltl/girl/g4_4.webp",
                null, r, 6, frameWidth, "M-7"));
        resList.add(initAssetItem("g4_5", WBImageRes.FitType.TITLE, "cltl/girl/g4_5.webp",
                null, r, 7, frameWidth, "M-8"));
        resList.add(initAssetItem("g4_6", WBImageRes.FitType.TITLE, "cltl/girl/g4_6.webp",
                null, r, 8, frameWidth, "M-9"));
        resList.add(initAssetItem("g2_1", WBImageRes.FitType.TITLE, "cltl/girl/g2_1.webp",
                null, r, 9, frameWidth, "M-10"));
        resList.add(initAssetItem("g2_1_2", WBImageRes.FitType.TITLE, "cltl/girl/g2_1_2.webp",
                null, r, 10, frameWidth, "M-11"));
        resList.add(initAssetItem("g2_3_2", WBImageRes.FitType.TITLE, "cltl/girl/g2_3.webp",
                null, r, 11, frameWidth, "M-12"));
        resList.add(initAssetItem("g6_1_1", WBImageRes.FitType.TITLE, "cltl/girl/g6_1.webp",
                null, r, 12, frameWidth, "M-13"));
        resList.add(initAssetItem("g6_1_2", WBImageRes.FitType.TITLE, "cltl/girl/g6_2.webp",
                null, r, 13, frameWidth, "M-14"));
    }
}
