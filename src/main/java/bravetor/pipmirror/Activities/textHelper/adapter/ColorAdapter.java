/*
 * Backs a row of ColorModel swatches over the caller's own list, marking selectedPosition with the
 * selected_tool background.
 */
package bravetor.pipmirror.Activities.textHelper.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bravetor.pipmirror.Activities.textHelper.model.ColorModel;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;

import java.util.ArrayList;

/**
 * The text colours in a row; the chosen one is framed.
 */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ColorModel> colors;
    /**
     * -1 marks none. setSelectedPosition doesn't refresh the list, so the caller must call
     * notifyDataSetChanged.
     */
    private int selectedPosition = -1;

    public ColorAdapter(Context context, ArrayList<ColorModel> colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view on every call, ignoring convertView, so a recycled cell can't carry the
        // selected background to another position.
        ImageView swatch = new ImageView(context);
        int size = Glob.dip2px(context, 40);
        swatch.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // Padding is an eighth of the side: if dip2px gives 80 px, that is 10 px on each side,
        // leaving 60 px for the swatch.
        swatch.setPadding(size / 8, size / 8, size / 8, size / 8);
        ColorModel color = colors.get(position);
        // The icon wins; the plain colour is drawn only when there is no icon.
        swatch.setImageDrawable(color.getIcon() != null ? color.getIcon() : new ColorDrawable(color.getSwatchColor()));
        if (position == selectedPosition) {
            swatch.setBackgroundResource(R.color.selected_tool);
        }
        return swatch;
    }
}
