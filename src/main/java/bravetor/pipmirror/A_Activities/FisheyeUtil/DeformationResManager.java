/*
 * Fills the inherited resList with one icon-only WBImageRes per entry of NAMES, each icon read
 * from assets.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;

import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBListManager;
import bravetor.pipmirror.View.WBRes;

/**
 * The deformations the deformation bar offers, in order: none, a bulge of three strengths, and
 * the mirror. Their icons are in assets/deformation.
 */
public class DeformationResManager extends WBListManager<WBImageRes> {
    /**
     * Package-visible, so other classes in this package can read the order. Icon paths are
     * deformation/<name>.png, for example deformation/bulge_2.png.
     */
    static final String[] NAMES = {"none", "bulge_1", "bulge_2", "bulge_3", "mirror"};
    private final Context context;

    public DeformationResManager(Context context) {
        this.context = context;
    }

    public void initResource() {
        // Nothing clears resList first, so calling this twice lists every entry twice.
        for (String name : NAMES) {
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName(name);
            res.setIconFileName("deformation/" + name + ".png");
            res.setIconType(WBRes.LocationType.ASSERT);
            resList.add(res);
        }
    }
}
