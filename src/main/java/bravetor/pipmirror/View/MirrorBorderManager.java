/*
 * Builds a fixed, ordered list of frame border entries once, in the constructor, and serves them
 * by position through the WBManager interface. Each entry is a MirrorBorderWBImageRes that a
 * private builder stamps with the shared Context, a name and an asset icon path. Position 0 is the
 * "ori" entry, whose eight edge and corner images are all null. Positions 1 to 17 each pair an
 * asset thumbnail with a full asset frame image. Lookup by key is not backed by the list:
 * getRes(String) gives null and isRes gives false for any key.
 */
package bravetor.pipmirror.View;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MirrorBorderManager implements
/* 边框管理 */
WBManager {
	/**
	 * Entries sit in insertion order, so the order of the add calls in initResources fixes each
	 * border's position; only initResources adds to this private list.
	 */
	private List<WBBorderRes> mFrameBorderResList = new ArrayList<WBBorderRes>();
	/**
	 * Copied into every entry built here, so it must be assigned before initResources runs.
	 */
	private Context mContext;

	public MirrorBorderManager(Context context) {
		// This assignment must come before initResources because each builder passes mContext to
		// the entry it creates; with the order reversed, all 18 entries would receive a null
		// Context.
		mContext = context;
		initResources();
	}

	/**
	 * The count is 18 after construction: one nine-patch entry plus seventeen image entries.
	 */
	@Override
	public int getCount() {
		return mFrameBorderResList.size();
	}

	/**
	 * Valid positions run from 0 to getCount() - 1, and ArrayList.get throws
	 * IndexOutOfBoundsException outside that range; for example, position 0 gives "ori" and
	 * position 1 gives img_border_bd_s28.
	 */
	@Override
	public WBRes getRes(int position) {
		return mFrameBorderResList.get(position);
	}

	/**
	 * Any key yields null, even a name that appears in the list.
	 */
	@Override
	public WBRes getRes(String key) {
		return null;
	}

	@Override
	public boolean isRes(String key) {
		return false;
	}

	/**
	 * Runs once from the constructor: the first entry comes from the nine-patch builder, and the
	 * other seventeen come from the three-argument image builder, where thumbnail and frame share
	 * a number, for example frame_thumb_1.png with frame1.png.
	 */
	private void initResources() {
		// 1 框
		mFrameBorderResList.add(this.withAssetNinePitchBorderRes("ori",
				"border/border00/icon.png", null, null, null, null, null, null,
				null, null));
		// 2 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s28", "border/scale/frame_thumb_1.png",
				"border/scale/frame1.png"));
		// 3 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s29", "border/scale/frame_thumb_2.png",
				"border/scale/frame2.png"));
		// 4 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s30", "border/scale/frame_thumb_3.png",
				"border/scale/frame3.png"));
		// 5 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_05", "border/scale/frame_thumb_4.png",
				"border/scale/frame4.png"));
		// 6 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_02", "border/scale/frame_thumb_5.png",
				"border/scale/frame5.png"));
		// 7 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s20", "border/scale/frame_thumb_6.png",
				"border/scale/frame6.png"));
		// 8 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s26", "border/scale/frame_thumb_7.png",
				"border/scale/frame7.png"));
		// 9 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s27", "border/scale/frame_thumb_8.png",
				"border/scale/frame8.png"));
		// 10 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s22", "border/scale/frame_thumb_9.png",
				"border/scale/frame9.png"));
		// 11 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s21", "border/scale/frame_thumb_10.png",
				"border/scale/frame10.png"));
		// 12 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_24", "border/scale/frame_thumb_11.png",
				"border/scale/frame11.png"));
		// 13 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_03", "border/scale/frame_thumb_12.png",
				"border/scale/frame12.png"));
		// 14 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s12", "border/scale/frame_thumb_13.png",
				"border/scale/frame13.png"));
		// 15 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s19", "border/scale/frame_thumb_14.png",
				"border/scale/frame14.png"));
		// 16 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s23", "border/scale/frame_thumb_15.png",
				"border/scale/frame15.png"));
		// 17 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s24", "border/scale/frame_thumb_16.png",
				"border/scale/frame16.png"));
		// 18 框
		mFrameBorderResList.add(this.withAssetGradientImageBorderRes(
				"img_border_bd_s25", "border/scale/frame_thumb_17.png",
				"border/scale/frame17.png"));
	}

	/**
	 * Produces an IMAGE-type border whose thumbnail and full image are both asset paths, so
	 * getLocalImageBitmap in MirrorBorderWBImageRes takes its ASSERT branch and loads frameUrl.
	 */
	private WBBorderRes withAssetGradientImageBorderRes(String framename,
			String iconFileName, String frameUrl) {
		WBBorderRes res = new MirrorBorderWBImageRes();
		res.setContext(mContext);
		res.setName(framename);

		res.setIconType(WBRes.LocationType.ASSERT);

		// 图标地址设置
		res.setIconFileName(iconFileName);
		// 图片类型设置
		res.setImageType(WBRes.LocationType.ASSERT);
		// 图片地址
		res.setImageFileName(frameUrl);
		// 边框类型设置
		res.setBorderType(WBBorderRes.BorderType.IMAGE);

		return res;
	}

	/**
	 * 边框的缩略图地址 边框图片的来源是在线资源
	 * 
	 * @param frameName
	 * @param iconFileName
	 * @return
	 */
	private WBBorderRes withAssetGradientImageBorderRes(String frameName,
			String iconFileName) {
		WBBorderRes res = new MirrorBorderWBImageRes();
		res.setContext(mContext);
		res.setName(frameName);

		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		// 图片类型设置
		res.setImageType(WBRes.LocationType.ONLINE);
		// 边框类型设置
		res.setBorderType(WBBorderRes.BorderType.IMAGE);
		return res;
	}

	/**
	 * 初始化边框列表 渐变效果背景边框信息 边框图片的来源是本地资源 包含九宫格参数信息
	 * 
	 * @param frameName
	 * @param iconFileName
	 * @return
	 */
	private WBBorderRes withAssetGradientNinePitchBorderRes(String frameName,
			String iconFileName, String leftUri, String rightUri,
			String topUri, String bottomUri, String leftTopCornorUri,
			String leftBottomCornorUri, String rightTopCornorUri,
			String rightBottomCornorUri) {
		WBBorderRes res = new MirrorBorderWBImageRes();
		res.setContext(mContext);
		res.setName(frameName);
		// 图标地址设置
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		// 边框图片设置
		res.setLeftUri(leftUri);
		res.setRightUri(rightUri);
		res.setTopUri(topUri);
		res.setBottomUri(bottomUri);
		res.setLeftTopCornorUri(leftTopCornorUri);
		res.setLeftBottomCornorUri(leftBottomCornorUri);
		res.setRightTopCornorUri(rightTopCornorUri);
		res.setRightBottomCornorUri(rightBottomCornorUri);

		// 渐变边框处理
		List<Integer> gradientColors = new ArrayList<Integer>();
		res.setGradientColorArray(gradientColors);
		return res;
	}

	/**
	 * 颜色是否渐变处理
	 * 
	 * @param frameName
	 * @param iconFileName
	 * @param leftUri
	 * @param rightUri
	 * @param topUri
	 * @param bottomUri
	 * @param leftTopCornorUri
	 * @param leftBottomCornorUri
	 * @param rightTopCornorUri
	 * @param rightBottomCornorUri
	 * @return
	 */
	private WBBorderRes withAssetNinePitchBorderRes(String frameName,
			String iconFileName, String leftUri, String rightUri,
			String topUri, String bottomUri, String leftTopCornorUri,
			String leftBottomCornorUri, String rightTopCornorUri,
			String rightBottomCornorUri) {
		// Sets only the context, the name, the asset icon and the eight edge and corner paths; it
		// sets no image type, image file or border type, so those keep whatever WBBorderRes starts
		// them with.
		WBBorderRes res = new MirrorBorderWBImageRes();
		res.setContext(mContext);
		res.setName(frameName);
		// 图标地址设置
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		// 边框图片设置
		res.setLeftUri(leftUri);
		res.setRightUri(rightUri);
		res.setTopUri(topUri);
		res.setBottomUri(bottomUri);
		res.setLeftTopCornorUri(leftTopCornorUri);
		res.setLeftBottomCornorUri(leftBottomCornorUri);
		res.setRightTopCornorUri(rightTopCornorUri);
		res.setRightBottomCornorUri(rightBottomCornorUri);
		return res;
	}
}
