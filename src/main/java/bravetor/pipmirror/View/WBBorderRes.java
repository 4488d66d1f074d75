/*
 * Extends WBImageRes with a border type, the paths of the edge and corner pieces, and a list of
 * gradient colours. When the type is IMAGE, WBBorderViewProcess draws the image inherited from
 * WBImageRes.
 */
package bravetor.pipmirror.View;

import java.util.List;

/**
 * A border drawn around the picture: an image, or nine-patch pieces and colours.
 */
public class WBBorderRes extends WBImageRes {

	/**
	 * IMAGE is the only value; a border whose type is left null is drawn as no border.
	 */
	public enum BorderType {
		IMAGE
	}

	/**
	 * Null until setBorderType is called.
	 */
	private BorderType borderType;
	/**
	 * Paths of the four edge pieces, one per side.
	 */
	private String leftUri, rightUri, topUri, bottomUri;
	/**
	 * Paths of the four corner pieces.
	 */
	private String leftTopCornorUri, leftBottomCornorUri, rightTopCornorUri, rightBottomCornorUri;
	/**
	 * Holds the caller's list itself, so later changes to that list show here.
	 */
	private List<Integer> gradientColorArray;

	public BorderType getBorderType() {
		return borderType;
	}

	public void setBorderType(BorderType borderType) {
		this.borderType = borderType;
	}

	public void setLeftUri(String leftUri) {
		this.leftUri = leftUri;
	}

	public void setRightUri(String rightUri) {
		this.rightUri = rightUri;
	}

	public void setTopUri(String topUri) {
		this.topUri = topUri;
	}

	public void setBottomUri(String bottomUri) {
		this.bottomUri = bottomUri;
	}

	public void setLeftTopCornorUri(String leftTopCornorUri) {
		this.leftTopCornorUri = leftTopCornorUri;
	}

	public void setLeftBottomCornorUri(String leftBottomCornorUri) {
		this.leftBottomCornorUri = leftBottomCornorUri;
	}

	public void setRightTopCornorUri(String rightTopCornorUri) {
		this.rightTopCornorUri = rightTopCornorUri;
	}

	public void setRightBottomCornorUri(String rightBottomCornorUri) {
		this.rightBottomCornorUri = rightBottomCornorUri;
	}

	public void setGradientColorArray(List<Integer> gradientColorArray) {
		this.gradientColorArray = gradientColorArray;
	}
}
