package bravetor.pipmirror;

import android.graphics.Bitmap;

/**
 * 裁剪异步返回Bitmap类型的监听器
 */
public interface OnBitmapCropListener {
	/**
	 * 异步裁剪是否完成的回调
	 * @param cropBitmap 裁剪成功后的结果Bitmap
	 */
	void onBitmapCropFinish(Bitmap cropBitmap);
}
