/*
 * Fills a grid with color choices: slot 0 shows a clear icon, and every later slot is a rounded
 * swatch drawn from GradientManager.GradientColos. The owning panel calls setNotifyDataChange with
 * the tapped slot; the adapter stores it and redraws the grid, so getView replays an animation on
 * that slot alone.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StyleInstaMirrorApplication;

public class ColorOptionListAdapter extends BaseAdapter {

    private Context context = null;

    public ColorOptionListAdapter(Context c) {
        this.context = c;
    }

    @Override
    public int getCount() {

        // The extra slot sits ahead of the colors for the clear option, so 5 colors give 6 slots.
        return GradientManager.GradientColos.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Starts at -1, which matches no position, so nothing animates until a slot has been chosen.
     */
    private int selectPic = -1;

    public void setNotifyDataChange(int position) {
        this.selectPic = position;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.color_option_list_item, null);
        ImageView img = layout.findViewById(R.id.color_option_img);
        //清理滤镜
        if (position == 0) {
            img.setImageResource(R.mipmap.img_fisheye_clear);
        }
        //创建颜色
        else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Subtracts one to skip the clear slot, so position 3 draws the color at index 2.
            gradientDrawable.setColor(GradientManager.GradientColos[position - 1]);
            gradientDrawable.setCornerRadius(Glob.dip2px(context, 28));
            img.setImageDrawable(gradientDrawable);
        }
        // This runs on every redraw, so scrolling the chosen slot back into view starts its
        // animation again.
        if (selectPic == position) {
            Animation animation = AnimationUtils.loadAnimation(StyleInstaMirrorApplication.getContext(), R.anim.anim);
            img.startAnimation(animation);
        }
        return layout;
    }

}
