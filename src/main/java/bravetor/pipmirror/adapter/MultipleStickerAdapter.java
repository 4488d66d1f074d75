/*
 * Shows a list of StickerModel items as square grid cells, each drawing the sticker's
 * getStickerId() resource. Items whose isSelected() is true get the selected_tool colour behind
 * the image.
 */
package bravetor.pipmirror.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bravetor.pipmirror.Activities.StickerModel;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;

import java.util.ArrayList;

/**
 * The picker's grid of stickers; a picked one stands on a coloured ground.
 */
public class MultipleStickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<StickerModel> stickers;

    public MultipleStickerAdapter(Context context, ArrayList<StickerModel> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = new ImageView(context);
        int size = Glob.dip2px(context, 80);
        // AbsListView.LayoutParams is the type that a grid or list parent expects for its
        // children.
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // A tenth of the side pads each edge, so a 160 px cell shows the sticker in 128 px.
        cell.setPadding(size / 10, size / 10, size / 10, size / 10);
        StickerModel sticker = stickers.get(position);
        cell.setImageResource(sticker.getStickerId());
        // The background is set only for a selected sticker; every cell is newly built, so an
        // unselected one needs no reset.
        if (sticker.isSelected()) {
            cell.setBackgroundResource(R.color.selected_tool);
        }
        return cell;
    }
}
