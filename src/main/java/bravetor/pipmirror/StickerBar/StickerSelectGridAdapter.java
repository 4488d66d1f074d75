/*
 * Feeds one page of sticker icons to a grid. initData copies up to ten resources for a page and
 * group into a list, and getView binds each resource's icon bitmap into a reused holder. Each
 * holder owns the bitmap it shows, and that bitmap is recycled when the view is reused or when
 * clearAll runs. setContext must come before initData and getView, since both use the context and
 * it also fixes the row height.
 */
package bravetor.pipmirror.StickerBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.View.BorderImageView;
import bravetor.pipmirror.View.WBRes;

import java.util.ArrayList;
import java.util.List;

public class StickerSelectGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<WBRes> list = new ArrayList<WBRes>();

	private int pageItemCount = 10;
	private List<SelectViewHolder> holderList = new ArrayList<SelectViewHolder>();

	public void setContext(Context context) {
		this.mContext = context;
		// Row height is 45 dp for the icon plus 10 dp, converted to pixels once per context.
		actualHeight = Glob.dip2px(mContext, 45.0F + 10);
	}

	/**
	 * Items are appended to the list, not swapped in. Page 2 takes indices 20 to 29 and stops
	 * early at the group's count, so a 25-sticker group yields five items on that page.
	 */
	public void initData(int currentPage, String group_name) {

		if(sto==null){
			sto=new StickerSelectOperation(mContext);
		}
		StickerManager sm = sto.getManagerByPage(-1, group_name);
		if (sm == null)
			return;
		pageItemCount = 10;
		for (int i = pageItemCount * currentPage; i < pageItemCount
				* currentPage + pageItemCount && i < sm.getCount(); i++) {
			list.add(sm.getRes(i));
		}
	}

	@Override
	public int getCount() {
		if (list == null)
			return 0;
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycles every holder's bitmap and drops the list; afterwards getCount returns 0 because the
	 * list is null.
	 */
	public void clearAll() {

		if (list != null) {
			list.clear();
			list = null;
		}

		for (int i = 0; i < holderList.size(); i++) {
			SelectViewHolder r = holderList.get(i);

			r.img_icon.setImageBitmap(null);
			if (r.iconBitmap != null && !r.iconBitmap.isRecycled())
				r.iconBitmap.recycle();
			r.iconBitmap = null;

		}
		holderList.clear();
	}

	int actualHeight;
	StickerSelectOperation sto;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SelectViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_template_icon_item, parent, false);

			holder = new SelectViewHolder();
			holder.img_icon = (BorderImageView) convertView
					.findViewById(R.id.img_icon);
			holder.frameLayout = convertView.findViewById(R.id.FrameLayout1);
			convertView.setTag(holder);

			// Holders are kept so that clearAll can later recycle the bitmaps they own.
			holderList.add(holder);
		} else {
			holder = (SelectViewHolder) convertView.getTag();
			// A reused view still shows the previous item's bitmap, so the image is cleared before
			// that bitmap is recycled to keep the view from drawing a recycled bitmap.
			holder.img_icon.setImageBitmap(null);
			if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
				holder.iconBitmap.recycle();
			holder.iconBitmap = null;
		}

		WBRes sr = list.get(position);
		Bitmap bmp;
		if (sr instanceof StickerRes) {

			// Only StickerRes items get the fixed row height and an icon; other WBRes types leave
			// the holder without an image.
			holder.frameLayout.getLayoutParams().height = actualHeight;
			StickerRes tr1 = (StickerRes) sr;
			if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
				holder.iconBitmap.recycle();
			holder.iconBitmap = null;

			holder.iconBitmap = bmp = tr1.getIconBitmap();
			holder.img_icon.setImageBitmap(bmp);
		}

		holder.img_icon.invalidate();

		return convertView;
	}

	public final class SelectViewHolder {
		public BorderImageView img_icon;
		public View frameLayout;
		public Bitmap iconBitmap;
	}
}
