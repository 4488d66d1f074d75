package bravetor.pipmirror.A_Activities.StyleUtil;

import android.content.Context;

import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBManager;
import bravetor.pipmirror.View.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The gradients the gradient bar offers: images in assets/gradient, each its own icon, laid over
 * the mirror whole.
 */
public class GradientResManager implements WBManager {
    private static final int GRADIENT_COUNT = 8;
    private final Context context;
    private final List<WBImageRes> resList = new ArrayList<>();

    public GradientResManager(Context context) {
        this.context = context;
    }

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

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int i) {
        return resList.get(i);
    }

    @Override
    public WBRes getRes(String name) {
        for (WBImageRes res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
