/*
 * Callback with one no-argument method, fired on a layout mask click.
 */
package bravetor.pipmirror.View;

/**
 * 布局触发点击事件监听器
 *
 */
public interface OnClickLayoutMask {
	void onClickLayoutMask();
}
