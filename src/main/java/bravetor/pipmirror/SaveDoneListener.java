package bravetor.pipmirror;

import android.net.Uri;

/**
 * Receives the outcome of a save: the saved location, or the exception.
 */
public interface SaveDoneListener {
	
	
	/**
	 * 保存成功
	 * @param desPath 保存路径
	 * @param desUri 保存Uri，方便其它操作
	 */
	void onSaveDone(String desPath, Uri desUri);

	/**
	 * 保存异常
	 */
	void onSavingException(Exception e);
}
