package bravetor.pipmirror.View;

/**
 * Told when a bar's resource is picked.
 */
public interface WBOnResourceChangedListener {
	/**
	 * @param frist_index the position picked
	 * @param second_index how many picks the bar has had, this one included
	 */
	void resourceChanged(WBRes item, String preID, int frist_index, int second_index);
}
