/*
 * Holds the fields shared by every listed resource and loads its icon lazily. getIconBitmap
 * decodes an asset icon on first use and caches it, and getAsyncIconBitmap passes that result
 * straight to a listener. setContext must be called before anything that reads resources.
 */
package bravetor.pipmirror.View;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import bravetor.pipmirror.Glob;

/**
 * Base class of every resource that a manager lists: a name to find it by, the context it loads
 * from, and an icon, with an optional label, for the bars that show it.
 */
public class WBRes {

	/** Where a file named by a resource lives. */
	public enum LocationType {
		/**
		 * Callers here use ASSERT for asset files, CACHE for files on disk and ONLINE for URLs.
		 */
		RES, ASSERT, ONLINE, CACHE, FILTERED
	}

	/**
	 * Protected so subclasses load through it; it must be set before getResources is called.
	 */
	protected Context context;
	private String name;
	private String iconFileName;
	private LocationType iconType;
	/**
	 * The decoded icon, kept and shared by every caller of getIconBitmap.
	 */
	private Bitmap iconBitmap;
	private boolean isShowText;
	private String showText;

	public void setContext(Context context) {
		this.context = context;
	}

	public Resources getResources() {
		return context.getResources();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public LocationType getIconType() {
		return iconType;
	}

	public void setIconType(LocationType iconType) {
		this.iconType = iconType;
	}

	public boolean isShowText() {
		return isShowText;
	}

	public void setIsShowText(boolean isShowText) {
		this.isShowText = isShowText;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	/** The fit type only matters to resources that draw an image; here it is ignored. */
	public void setScaleType(WBImageRes.FitType fitType) {
	}

	/** The icon from the assets, loaded once; null when there is none. */
	public Bitmap getIconBitmap() {
		// Icons stored anywhere but the assets, or with no file name, give null.
		if (iconFileName == null || iconType != LocationType.ASSERT) {
			return null;
		}
		// Decodes again if a holder recycled the cached bitmap, so a recycled bitmap is not handed
		// out.
		if (iconBitmap == null || iconBitmap.isRecycled()) {
			iconBitmap = Glob.getImageFromAssetsFile(getResources(), iconFileName);
		}
		return iconBitmap;
	}

	/** Hands the icon to the listener; resources whose icon takes time to make override this. */
	public void getAsyncIconBitmap(WBAsyncPostIconListener listener) {
		// Calls the listener on the caller's thread before returning.
		listener.postIcon(getIconBitmap());
	}
}
