/*
 * Contract for a resource list: count, lookup by position or key, and key test.
 */
package bravetor.pipmirror.View;

public interface WBManager {
	public int getCount();
	public WBRes getRes(int i);
	public WBRes getRes(String k);
	public boolean isRes(String k);
}
