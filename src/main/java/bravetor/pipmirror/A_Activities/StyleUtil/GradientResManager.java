/*
 * Fills resList with GRADIENT_COUNT WBImageRes entries whose icon and image are the same asset
 * file.
 */
package bravetor.pipmirror.A_Activities.StyleUtil;

import android.content.Context;

import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBListManager;
import bravetor.pipmirror.View.WBRes;

/**
 * The gradients the gradient bar offers: images in assets/gradient, each its own icon, laid over
 * the mirror whole.
 */
public class GradientResManager extends WBListManager<WBImageRes> {
    /**
     * Names run from gradient_1 to gradient_8 inclusive; raising this needs matching
     * gradient/gradient_N.png files in assets.
     */
    private static final int GRADIENT_COUNT = 8;
    private final Context context;

    public GradientResManager(Context context) {
        this.context = context;
    }

    /**
     * Each call appends; nothing clears resList first.
     */
    public void initResource() {
        for (int i = 1; i <= GRADIENT_COUNT; i++) {
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName("gradient_" + i);
            res.setIconFileName("gradient/gradient_" + i + ".png");
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageFileName("gradient/gradient_" + i + ".png");
            res.setImageType(WBRes.LocationType.ASSERT);
            resList.add(res);
        }
    }
}
