package bravetor.pipmirror.View;

/**
 * 资源管理抽象接口类
 *
 */
public interface TManager {
	/** 获得子项大小 */
	int getCount();

	/** 获得子项对象 */
	WBRes getRes(int position);

	/** 获得子项对象 */
	WBRes getRes(String k);

	/** 是否是该对象 */
	boolean isRes(String k);
}
