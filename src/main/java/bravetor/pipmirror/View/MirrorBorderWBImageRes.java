/*
 * Supplies a border's full-size bitmap from one of three sources, chosen by the inherited
 * imageType. It also carries inner and outer margin, color and alpha values through plain getters
 * and setters. Online entries are found on disk under the app's private files directory, keyed by
 * the entry's name.
 */
package bravetor.pipmirror.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bravetor.pipmirror.Glob;

import java.io.File;

public class MirrorBorderWBImageRes extends WBBorderRes {

	private int imageID;
	/*
	 * 边框背景透明度
	 */
	private int outAlpha = 255;
	/*
	 * 边框色值编号
	 */
	private int outColor = 0;

	/*
	 * 边框外边界线
	 */
	private int outMargin = 0;
	/*
	 * 边框背景透明度
	 */
	private int insideAlpha = 255;
	/*
	 * 边框色值编号
	 */
	private int insideColor = 0;

	/*
	 * 边框内边界线
	 */
	private int insideMargin = 0;

	@Override
	public Bitmap getLocalImageBitmap() {
		// Gives null when imageType is null or is none of RES, ASSERT or ONLINE.
		Bitmap bitmap = null;
		if (imageType == null) {
			return bitmap;
		}
		// RES loads by imageID and ASSERT loads imageFileName through Glob. ONLINE decodes the
		// file that onlineImageResLocalFile finds from the entry's name.
		if (imageType == LocationType.RES) {
			// 图片类型 R
			bitmap = Glob.getImageFromResourceFile(getResources(), imageID);
		} else if (imageType == LocationType.ASSERT) {
			// 图片类型 A
			bitmap = Glob.getImageFromAssetsFile(getResources(), imageFileName);
		} else if (imageType == LocationType.ONLINE) {
			// 图片类型 O
			bitmap = BitmapFactory.decodeFile(onlineImageResLocalFile(context));
		}
		return bitmap;
	}

	/**
	 * 在线图本地文件存放位置
	 * 
	 * @return
	 */
	private String onlineImageResLocalFile(Context context) {
		// For an entry named img_border_bd_s28 the result is
		// <filesDir>/material/img_border_bd_s28/img_border_bd_s28; null comes back as soon as the
		// name folder or that file is missing.
		String filesDir = context.getFilesDir().getAbsolutePath();
		// 判断在线资源主目录是否存在
		File localMainPath = new File(filesDir + "/" + "material");
		// Only the top-level material folder is created on demand; the per-name folder and file
		// are only tested, never created here.
		if (!localMainPath.exists()) {
			// 不存在先创建目录
			localMainPath.mkdir();
		}

		// 判定在线资源id标识的目录存在不存在，不存在直接返回NULL
		File localIconMainPath = new File(filesDir + "/" + "material" + "/"
				+ this.getName());
		if (!localIconMainPath.exists()) {
			// 不存在返回空
			return null;
		}

		// 根据在线资源标识区分本地存储文件
		File localResPath = new File(filesDir + "/" + "material" + "/"
				+ this.getName() + "/" + this.getName());

		if (!localResPath.exists()) {
			// 不存在直接返回NULL
			return null;
		}

		return filesDir + "/" + "material" + "/" + this.getName() + "/"
				+ this.getName();
	}

	public int getOutMargin() {
		return outMargin;
	}

	public void setOutMargin(int outMargin) {
		this.outMargin = outMargin;
	}


	public int getOutColor() {
		return outColor;
	}

	public void setOutColor(int outColor) {
		this.outColor = outColor;
	}

	public int getOutAlpha() {
		return outAlpha;
	}

	public void setOutAlpha(int outAlpha) {
		this.outAlpha = outAlpha;
	}

	public int getInsideMargin() {
		return insideMargin;
	}

	public void setInsideMargin(int insideMargin) {
		this.insideMargin = insideMargin;
	}

	public int getInsideColor() {
		return insideColor;
	}

	public void setInsideColor(int insideColor) {
		this.insideColor = insideColor;
	}

	public int getInsideAlpha() {
		return insideAlpha;
	}

	public void setInsideAlpha(int insideAlpha) {
		this.insideAlpha = insideAlpha;
	}


}
