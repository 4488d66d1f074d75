package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;

import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBManager;
import bravetor.pipmirror.View.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The deformations the deformation bar offers, in order: none, a bulge of three strengths, and
 * the mirror. Their icons are in assets/deformation.
 */
public class DeformationResManager implements WBManager {
    static final String[] NAMES = {"none", "bulge_1", "bulge_2", "bulge_3", "mirror"};
    private final Context context;
    private final List<WBImageRes> resList = new ArrayList<>();

    public DeformationResManager(Context context) {
        this.context = context;
    }

    public void initResource() {
        for (String name : NAMES) {
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName(name);
            res.setIconFileName("deformation/" + name + ".png");
            res.setIconType(WBRes.LocationType.ASSERT);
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
