/*
 * Holds a fixed palette of gradient resources, one per colour in GradientColos, built once in the
 * constructor and looked up by index or by name through the WBManager interface. Each entry is a
 * GradientRes named S0, S1 and so on. It takes the palette colour as its first colour, 0 as its
 * second, white as its third by default, and full alpha, so it renders through the two-colour
 * path. dispose releases each entry's cached bitmap but keeps the list.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;
import android.graphics.Color;

import bravetor.pipmirror.View.WBManager;
import bravetor.pipmirror.View.WBRes;

import java.util.ArrayList;
import java.util.List;

public class GradientManager implements WBManager {

    /**
     * Fifteen colours; entry i becomes the resource named "S" + i, so reordering this array
     * renames the items.
     */
    public static int[] GradientColos = {
            Color.parseColor("#000000"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#FEEBE4"),
            Color.parseColor("#F6D5D3"),
            Color.parseColor("#F7C4CD"),
            Color.parseColor("#B9EAEA"),

            Color.parseColor("#D8EAE3"),
            Color.parseColor("#F3E4C5"),
            Color.parseColor("#E8C2A3"),
            Color.parseColor("#EBB3A4"),
            Color.parseColor("#92CCE0"),
            Color.parseColor("#DDEFFD"),

            Color.parseColor("#DDDFF2"),
            Color.parseColor("#D0C0D6"),
            Color.parseColor("#E8BACF")
    };

    List<WBRes> resList = new ArrayList<WBRes>();
    private Context mContext;

    public GradientManager(Context context) {
        mContext = context;
        initResource();
    }

    /**
     * Appends to resList without clearing it; the constructor already calls this, so a second call
     * adds duplicate entries with the same names.
     */
    public void initResource() {
        for (int i = 0; i < GradientColos.length; i++) {
            String name = "S" + i;

            String iconName = "";

            // A second colour of 0 is fully transparent black, so each gradient fades from the
            // palette colour to transparent.
            resList.add((WBRes) initRes(mContext, name, iconName, GradientColos[i], 0, 1f));
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Throws IndexOutOfBoundsException for any position outside 0 to getCount()-1.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String name) {
        // A linear scan that returns the first exact name match, or null if none matches; a null
        // name throws NullPointerException.
        for (int i = 0; i < resList.size(); i++) {
            if (name.compareTo(resList.get(i).getName()) == 0)
                return (WBRes) resList.get(i);
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            if (name.compareTo(resList.get(i).getName()) == 0)
                return true;
        }
        return false;
    }

    /**
     * Leaves color3 at its white default, which makes GradientBitmapCreator draw two stops.
     */
    protected GradientRes initRes(Context context, String name, String iconFileName, int color1, int color2, float alpha) {
        GradientRes res = new GradientRes();
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setContext(mContext);
        res.setAlpha(alpha);

        res.setColor1(color1);
        res.setColor2(color2);
        res.setIsShowText(true);
        res.setShowText(name);
        return res;
    }
    /**
     * Sets all three colours; a non-white color3 gives the three-stop gradient, while rotate, move
     * and scale keep their defaults.
     */
    protected GradientRes initRes(Context context, String name, String iconFileName, int color1, int color2, int color3, float alpha) {
        GradientRes res = new GradientRes();
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setContext(mContext);
        res.setAlpha(alpha);

        res.setColor1(color1);
        res.setColor2(color2);
        res.setColor3(color3);
        res.setIsShowText(true);
        res.setShowText(name);
        return res;
    }

    /**
     * Also sets the shape parameters; loopFlag true selects a radial gradient instead of a linear
     * one.
     */
    protected GradientRes initRes(Context context, String name, String iconFileName, int color1, int color2, int color3, float alpha,int rotate,float move,float scale,boolean loopFlag) {
        GradientRes res = new GradientRes();
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setContext(mContext);
        res.setAlpha(alpha);

        res.setColor1(color1);
        res.setColor2(color2);
        res.setColor3(color3);
        res.setIsShowText(true);
        res.setShowText(name);
        res.setRotate(rotate);
        res.setMove(move);
        res.setScale(scale);
        res.setLoopFlag(loopFlag);
        return res;
    }

    /**
     * Recycles each entry's filtered icon through GradientRes.dispose; the entries stay in the
     * list and build a new icon on the next request.
     */
    public void dispose() {
        if (resList != null) {
            for (WBRes r : resList) {
                GradientRes res = (GradientRes) r;
                res.dispose();
            }
        }
    }

}
