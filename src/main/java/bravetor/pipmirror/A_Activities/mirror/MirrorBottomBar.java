/*
 * Inflates a bar of four tool icons and records which tool mode is current. setCurBottomBarMode
 * acts only when the mode changes: it first resets all four icons to their tool images, then sets
 * the image of the icon matching the new mode.
 */
package bravetor.pipmirror.A_Activities.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bravetor.pipmirror.R;

public class MirrorBottomBar extends LinearLayout {

    public static final int BOTTOM_BAR_MODE_TEMPLATE = 1;
    public static final int BOTTOM_BAR_MODE_GRADIENT = 2;
    public static final int BOTTOM_BAR_MODE_RATIO = 3;
    public static final int BOTTOM_BAR_MODE_BLUR = 4;

    private ImageView bt_template;
    private ImageView bt_gradient;
    private ImageView bt_ratio;
    private ImageView bt_blur;

    /**
     * Because the bar starts in template mode, calling setCurBottomBarMode with template before
     * any other mode changes nothing.
     */
    private int curBottomBarMode = BOTTOM_BAR_MODE_TEMPLATE;

    public MirrorBottomBar(Context context) {
        super(context);
        init();
    }

    public MirrorBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        final String infService = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(infService);
        // The layout is attached to this bar, so the findViewById lookups below search the
        // inflated icons.
        layoutInflater.inflate(R.layout.view_mirror_bottom_bar, this, true);

        bt_template = (ImageView) findViewById(R.id.img_bottom_template);
        bt_gradient = (ImageView) findViewById(R.id.img_bottom_gradient);
        bt_ratio = (ImageView) findViewById(R.id.img_bottom_ratio);
        bt_blur = (ImageView) findViewById(R.id.img_bottom_blur);

    }

    public void setCurBottomBarMode(int mode){
        // Repeating the current mode skips the refresh. An unrecognised value is still stored and
        // resets the icons, but it matches none of the branches.
        if(curBottomBarMode!=mode) {
            curBottomBarMode = mode;
            resetImageRes();
            if(curBottomBarMode== BOTTOM_BAR_MODE_TEMPLATE)
                bt_template.setImageResource(R.mipmap.img_tool_template);
            else if(curBottomBarMode==BOTTOM_BAR_MODE_GRADIENT){
                bt_gradient.setImageResource(R.mipmap.img_tool_gradient);
            }
            else if(curBottomBarMode==BOTTOM_BAR_MODE_RATIO){
                bt_ratio.setImageResource(R.mipmap.img_tool_ratio);
            }
            else if(curBottomBarMode==BOTTOM_BAR_MODE_BLUR){
                bt_blur.setImageResource(R.mipmap.img_tool_blur);
            }
        }

    }

    /**
     * Puts each of the four icons back to its tool image. setCurBottomBarMode calls this before
     * handling the chosen icon.
     */
    public void resetImageRes(){
        bt_template.setImageResource(R.mipmap.img_tool_template);
        bt_gradient.setImageResource(R.mipmap.img_tool_gradient);
        bt_ratio.setImageResource(R.mipmap.img_tool_ratio);
        bt_blur.setImageResource(R.mipmap.img_tool_blur);
    }
}
