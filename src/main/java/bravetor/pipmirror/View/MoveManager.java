/*
 * Holds six fixed background image entries built from assets and finds them by position or by
 * exact name. The constructor adds them in order "01" to "06". Each entry uses one path for both
 * thumbnail and full image. Entries "05" and "06" reuse the files of "03" and "04". isRes gives
 * false for any key.
 */
package bravetor.pipmirror.View;

import android.content.Context;

import bravetor.pipmirror.MirrorView.ImageRes;

import java.util.ArrayList;
import java.util.List;

public class MoveManager implements
/* 脚本管理 */
TManager {
	/**
	 * Position follows the constructor's add order, so position 0 is "01" and position 5 is "06".
	 */
	List<ImageRes> resList = new ArrayList<ImageRes>();
	Context mContext;

	public MoveManager(Context context) {
		mContext = context;
		resList.add((initAssetItem("01", WBImageRes.FitType.TITLE, "bg/01.png",
				"bg/01.png")));
		resList.add((initAssetItem("02", WBImageRes.FitType.TITLE, "bg/02.png",
				"bg/02.png")));
		resList.add((initAssetItem("03", WBImageRes.FitType.TITLE, "bg/03.png",
				"bg/03.png")));
		resList.add((initAssetItem("04", WBImageRes.FitType.TITLE, "bg/04.png",
				"bg/04.png")));
		resList.add((initAssetItem("05", WBImageRes.FitType.TITLE, "bg/03.png",
				"bg/03.png")));
		resList.add((initAssetItem("06", WBImageRes.FitType.TITLE, "bg/04.png",
				"bg/04.png")));
	}

	/**
	 * 初始化图片资源 从本地资源Assert中获取资源
	 * 
	 * @param name
	 * @param iconFileName
	 * @param imageFileName
	 * @return
	 */
	protected ImageRes initAssetItem(String name, WBImageRes.FitType fittype,
			String iconFileName, String imageFileName) {
		// Marks both the thumbnail and the full image as asset paths, and stores fittype as the
		// scale type.
		ImageRes res = new ImageRes();
		// 图片名字设置
		res.setName(name);
		// 缩略图路径设置
		res.setIconFileName(iconFileName);
		// 缩略图类型设置
		res.setIconType(WBRes.LocationType.ASSERT);
		// 大图路径设置
		res.setImageFileName(imageFileName);
		// 大图存储类型设置
		res.setImageType(WBRes.LocationType.ASSERT);
		// 设置图片准备类型
		res.setScaleType(fittype);
		return res;
	}

	public int getCount() {
		return resList.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for positions outside 0 to 5.
	 */
	public WBRes getRes(int position) {
		return resList.get(position);
	}

	@Override
	public WBRes getRes(String key) {
		// Linear scan that returns the first entry whose name equals key exactly; for example,
		// "03" gives position 2. An unknown key returns null, and a null key makes
		// String.compareTo throw NullPointerException.
		for (int i = 0; i < resList.size(); i++) {
			WBRes res = resList.get(i);
			if (res.getName().compareTo(key) == 0) {
				return res;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String key) {
		return false;
	}

}
