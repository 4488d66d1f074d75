/*
 * Solid color entry holding one int color, set directly or resolved from a color resource ID; the
 * empty setScaleType override means any fit type is ignored.
 */
package bravetor.pipmirror.View;

/**
 * 纯色资料对象
 *
 */
public class WBColorRes extends WBRes {
	private int colorValue;

	public int getColorValue() {
		return colorValue;
	}

	public void setColorValue(int colorValue) {
		this.colorValue = colorValue;
	}

	public void setColorID(int colorID) {
		colorValue = getResources().getColor(colorID);
	}

	@Override
	public void setScaleType(WBImageRes.FitType fittype) {
	};

}
