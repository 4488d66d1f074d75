/*
 * Builds each cell from scratch in getView: a vertical layout holding a frame with the icon, plus
 * a label pinned to the frame's bottom when the resource shows text, then an optional selection
 * bar. The style setters only change fields, so they should be called before the list first draws.
 * The selection and download setters call notifyDataSetChanged so the list rebuilds its cells.
 * Download marks are kept by position, not by resource.
 */
package bravetor.pipmirror.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bravetor.pipmirror.Glob;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The cells of a resource bar: each resource's icon, its label when it shows one, and a bar under
 * the selected cell. Sizes are in dp.
 */
public class WBScrollBarArrayAdapter extends ArrayAdapter<WBRes> {
	/**
	 * Opaque ARGB colour of the bar under the selected cell.
	 */
	private static final int SELECT_COLOR = 0xFFFF6F00;
	private int viewWidthDp = 60;
	/**
	 * Default sizes in dp: a 60 dp tall cell around a 50 × 50 dp icon.
	 */
	private int cellHeightDp = 60, imageWidthDp = 50, imageHeightDp = 50;
	/**
	 * Layout constants such as WRAP_CONTENT are negative and pass through px unchanged.
	 */
	private int textWidthDp = ViewGroup.LayoutParams.WRAP_CONTENT, textHeightDp = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int textMarginBottomDp = 0;
	private int textColor = Color.WHITE, textBackColor = Color.TRANSPARENT;
	private boolean bottomSelState, filletState;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	/**
	 * -1 means no cell is selected, since no position equals it.
	 */
	private int selectPosition = -1;
	/**
	 * Positions marked here are drawn faded; positions not in the map read as false.
	 */
	private final SparseBooleanArray downloading = new SparseBooleanArray();

	public WBScrollBarArrayAdapter(Context context, WBRes[] resources) {
		// The array is copied into an ArrayList because clear, used by dispose, throws on the
		// fixed-size list from Arrays.asList. Resource id 0 is passed because getView builds the
		// views itself.
		super(context, 0, new ArrayList<>(Arrays.asList(resources)));
	}

	private int px(int dp) {
		// Negative values are layout constants, not sizes, so they are returned as they are
		// instead of converted.
		return dp < 0 ? dp : Glob.dip2px(getContext(), dp);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds a new cell tree.
		LinearLayout cell = new LinearLayout(getContext());
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setLayoutParams(new ViewGroup.LayoutParams(px(viewWidthDp), px(cellHeightDp)));

		FrameLayout iconFrame = new FrameLayout(getContext());
		final BorderImageView icon = new BorderImageView(getContext());
		icon.setScaleType(scaleType);
		icon.setFilletState(filletState);
		iconFrame.addView(icon, new FrameLayout.LayoutParams(px(imageWidthDp), px(imageHeightDp)));
		WBRes res = getItem(position);
		// The icon may arrive now or later; the listener holds this cell's own icon view, so a
		// late icon still lands on the right cell.
		res.getAsyncIconBitmap(new WBAsyncPostIconListener() {
			@Override
			public void postIcon(Bitmap bitmap) {
				icon.setImageBitmap(bitmap);
			}
		});
		// The label is placed over the icon's bottom edge, inside the same frame.
		if (res.isShowText()) {
			TextView text = new TextView(getContext());
			text.setText(res.getShowText());
			text.setTextColor(textColor);
			text.setBackgroundColor(textBackColor);
			text.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(px(textWidthDp), px(textHeightDp),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			textParams.bottomMargin = px(textMarginBottomDp);
			iconFrame.addView(text, textParams);
		}
		cell.addView(iconFrame);
		// When enabled, every cell gets the bar, transparent unless selected, so all cells keep
		// the same height.
		if (bottomSelState) {
			View bar = new View(getContext());
			bar.setBackgroundColor(position == selectPosition ? SELECT_COLOR : Color.TRANSPARENT);
			cell.addView(bar, new LinearLayout.LayoutParams(px(imageWidthDp), px(3)));
		}
		// The cell is faded to 40% while a download runs at this position.
		cell.setAlpha(downloading.get(position) ? 0.4f : 1f);
		return cell;
	}

	public void setViewWidthDp(int widthDp) {
		viewWidthDp = widthDp;
	}

	public void setImageBorderViewLayout(int cellHeightDp, int imageWidthDp, int imageHeightDp) {
		this.cellHeightDp = cellHeightDp;
		this.imageWidthDp = imageWidthDp;
		this.imageHeightDp = imageHeightDp;
	}

	public void setImageBorderViewScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public void setBottomSelState(boolean bottomSelState) {
		this.bottomSelState = bottomSelState;
	}

	public void setFilletState(boolean filletState) {
		this.filletState = filletState;
	}

	public void setTextViewWidthDp(int widthDp) {
		textWidthDp = widthDp;
	}

	public void setTextViewHeightDp(int heightDp) {
		textHeightDp = heightDp;
	}

	public void setTextMarginBottomDp(int marginDp) {
		textMarginBottomDp = marginDp;
	}

	public void setTextViewColor(int color) {
		textColor = color;
	}

	public void setTextViewBackColor(int color) {
		textBackColor = color;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		// Rebuilds the cells so the bar moves to the new position.
		notifyDataSetChanged();
	}

	public void setViewInDownloading(int position) {
		// The mark stays on this index even if items are later added or removed.
		downloading.put(position, true);
		notifyDataSetChanged();
	}

	public void setViewInDownloadOk(int position) {
		// Success and failure both just clear the mark; the caller handles the result.
		downloading.delete(position);
		notifyDataSetChanged();
	}

	public void setViewInDownloadFail(int position) {
		downloading.delete(position);
		notifyDataSetChanged();
	}

	/** Empties the bar. */
	public void dispose() {
		// clear removes every item and notifies the list.
		clear();
	}
}
