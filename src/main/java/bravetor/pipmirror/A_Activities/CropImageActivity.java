/*
 * Runs one crop-and-open step on the effects screen. initContentView shows a progress dialog and
 * starts a background crop of SpcialActivity.imageUri at Glob's image quality. The listener
 * squares the result into Utility.finalBitmap. showEffect then adds the effect fragment picked by
 * SpcialActivity.cropvarforfragmen to the host's fragment_layout. The shared statics are the only
 * hand-off, so Utility.finalBitmap must be set before showEffect runs.
 */
package bravetor.pipmirror.A_Activities;

import android.app.Activity;
import android.graphics.Bitmap;

import bravetor.pipmirror.A_Activities.FisheyeUtil.DeformationFragment;
import bravetor.pipmirror.A_Activities.FisheyeUtil.FisheyeFragment;
import bravetor.pipmirror.A_Activities.FisheyeUtil.FragmentFather;
import bravetor.pipmirror.A_Activities.FisheyeUtil.RecursionFragment;
import bravetor.pipmirror.AsyncBitmapCropExecute;
import bravetor.pipmirror.BitmapCrop;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.OnBitmapCropListener;
import bravetor.pipmirror.R;
import bravetor.pipmirror.Utilities.Utility;

/**
 * Crops the effects screen's photo to its middle square, as Utility.finalBitmap, and opens the
 * effect that SpcialActivity.cropvarforfragmen names: 1 fisheye, 2 recursion, 3 deformation. The
 * effect reports back under that number.
 */
public class CropImageActivity extends FragmentFather {

    @Override
    protected void initIntentParam() {
    }

    @Override
    protected void initContentView() {
        showProcessDialog();
        AsyncBitmapCropExecute.asyncBitmapCrop(getActivity(), SpcialActivity.imageUri, Glob.getImageQuality(),
                new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap photo) {
                        dismissProcessDialog();
                        if (photo != null && getActivity() != null) {
                            // The shorter edge sets the square: a 1200 by 800 photo gives side
                            // 800, so the square is 800 by 800.
                            int side = Math.min(photo.getWidth(), photo.getHeight());
                            Utility.finalBitmap = BitmapCrop.cropCenterScaleBitmap(photo, side, side);
                            // photo is recycled here, so nothing after this line may touch it;
                            // only the square in Utility.finalBitmap is kept.
                            photo.recycle();
                            showEffect();
                        }
                        // This runs on every outcome, including a null photo or a detached host,
                        // where no effect was added. This fragment closes itself either way and
                        // reports cancelled.
                        setResult(Activity.RESULT_CANCELED, null);
                        finish();
                    }
                });
    }

    private void showEffect() {
        FragmentFather effect;
        // Any value other than 1 or 2, including 0, falls through to the deformation effect.
        if (SpcialActivity.cropvarforfragmen == 1) {
            effect = new FisheyeFragment();
        } else if (SpcialActivity.cropvarforfragmen == 2) {
            effect = new RecursionFragment();
        } else {
            effect = new DeformationFragment();
        }
        // No intent goes along; the effect gets only the number.
        effect.setIntentAndResult(null, SpcialActivity.cropvarforfragmen);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_layout, effect).commitAllowingStateLoss();
    }

    @Override
    protected void measureNoAd() {
    }
}
