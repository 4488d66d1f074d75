/*
 * Holds one template entry: the main image path, frame width, corner radius, index, aspect ratio,
 * optional photo rectangles and a selected-state icon name. The managers fill it through its
 * setters, and the bar view reads its icon bitmap from the parent class. getSelectedIconBitmap
 * loads the selected icon from assets on request.
 */
package bravetor.pipmirror.MirrorView;

import android.graphics.Bitmap;
import android.graphics.Rect;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.View.WBImageRes;

import java.util.List;

public class TPhotoComposeInfo extends ImageRes {

    /**
     * Defaults when the no-argument constructor is used: aspect ratio 1, frame width 12, radius 0,
     * index 0 and no photo rectangles.
     */
    int mAspectRatio = 1;

    int mFrameWidth = 12;
    List<Rect> mPhotoFrameArray = null;
    int mRadius = 0;
    int mindex = 0;
    private String mSelectedIconFileName;


    public TPhotoComposeInfo() {

    }

    /**
     * Sets index, radius, aspect ratio and rectangles in one step and keeps the given list object;
     * frame width stays at 12.
     */
    public TPhotoComposeInfo(int index, int radius, int aspectRatio,
                             List<Rect> photoFrameArray) {
        mindex = index;
        mRadius = radius;
        mAspectRatio = aspectRatio;
        mPhotoFrameArray = photoFrameArray;
    }

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public void setFrameWidth(int mFrameWidth) {
        this.mFrameWidth = mFrameWidth;
    }

    public int getIndex() {
        return mindex;
    }

    public int getAspectRatio() {
        return mAspectRatio;
    }

    public List<Rect> getPhotoFrameArray() {
        return mPhotoFrameArray;
    }

    public int getRoundRadius() {
        return mRadius;
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void setIndex(int index) {
        mindex = index;

    }

    public void setPhotoFrameArray(List<Rect> photoFrameArray) {
        mPhotoFrameArray = photoFrameArray;
    }

    public void setRoundRadius(int radius) {
        mRadius = radius;
    }

    /**
     * The empty body means a fit type passed here is not recorded anywhere in this class.
     */
    @Override
    public void setScaleType(WBImageRes.FitType widthTitle) {

    }

    public String getSelectedIconFileName() {
        return mSelectedIconFileName;
    }

    public void setSelectedIconFileName(String mSelectedIconFileName) {
        this.mSelectedIconFileName = mSelectedIconFileName;
    }
    /**
     * Returns null when no selected icon name is set; otherwise it asks Glob to load the asset
     * through the inherited getResources() on every call, since nothing is cached here.
     */
    public Bitmap getSelectedIconBitmap() {
        Bitmap bm = null;
        if (mSelectedIconFileName != null) {
            bm = Glob.getImageFromAssetsFile(getResources(),
                    mSelectedIconFileName);
        }
        return bm;
    }
}
