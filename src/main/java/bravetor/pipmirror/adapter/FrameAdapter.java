/*
 * Feeds a list of FrameModel items to an adapter view as square thumbnails. Each thumbnail is an
 * ImageView showing the item's getThumbId() resource, and the position doubles as the item id.
 */
package bravetor.pipmirror.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bravetor.pipmirror.Activities.FrameModel;
import bravetor.pipmirror.Glob;

import java.util.ArrayList;

/**
 * The frames' thumbnails, in a row.
 */
public class FrameAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<FrameModel> frames;

    public FrameAdapter(Context context, ArrayList<FrameModel> frames) {
        this.context = context;
        this.frames = frames;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new ImageView, so nothing from an earlier row is carried over.
        ImageView thumb = new ImageView(context);
        int size = Glob.dip2px(context, 60);
        thumb.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // A twelfth of the side pads each edge, so a 120 px side leaves a 10 px border around a
        // 100 px image area.
        thumb.setPadding(size / 12, size / 12, size / 12, size / 12);
        thumb.setImageResource(frames.get(position).getThumbId());
        return thumb;
    }
}
