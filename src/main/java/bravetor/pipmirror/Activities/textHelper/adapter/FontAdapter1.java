/*
 * Backs a grid of font samples over the caller's font file names: one "Abc" TextView per name,
 * with its face from TypeFaceProvider.
 */
package bravetor.pipmirror.Activities.textHelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.View.TypeFaceProvider;

import java.util.ArrayList;

/**
 * A sample of each font, one cell per font file; the chosen one is marked. The display names,
 * which don't follow the files' order, are not shown.
 */
public class FontAdapter1 extends BaseAdapter {
    private final Context context;
    private final String[] fonts;
    /**
     * -1 marks none; the caller must refresh the view after changing it.
     */
    private int selectedPosition = -1;

    /**
     * names is accepted but never stored or used.
     */
    public FontAdapter1(Context context, String[] fonts, ArrayList<String> names) {
        this.context = context;
        this.fonts = fonts;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Built new on each call, ignoring convertView, so the marked background appears only at
        // selectedPosition.
        TextView sample = new TextView(context);
        // AbsListView.LayoutParams suits a list or grid parent; each cell is 64 by 48 dp.
        sample.setLayoutParams(new AbsListView.LayoutParams(Glob.dip2px(context, 64), Glob.dip2px(context, 48)));
        sample.setGravity(Gravity.CENTER);
        sample.setText("Abc");
        // 18 is in sp, this setter's default unit.
        sample.setTextSize(18);
        sample.setTextColor(Color.WHITE);
        sample.setTypeface(TypeFaceProvider.getTypeFace(context, fonts[position]));
        if (position == selectedPosition) {
            sample.setBackgroundResource(R.color.selected_tool);
        }
        return sample;
    }
}
