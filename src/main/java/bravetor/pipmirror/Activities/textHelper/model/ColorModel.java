/*
 * Holds an immutable icon, swatch colour and text colour.
 */
package bravetor.pipmirror.Activities.textHelper.model;

import android.graphics.drawable.Drawable;

/**
 * A swatch of the text colours: shown as its icon, or else as its colour, and the colour it gives.
 */
public class ColorModel {
    private final Drawable icon;
    private final int swatchColor;
    private final int textColor;

    /**
     * With an icon, the swatch colour is the text colour itself; ColorAdapter shows the icon in
     * that case anyway.
     */
    public ColorModel(Drawable icon, int textColor) {
        this.icon = icon;
        this.swatchColor = textColor;
        this.textColor = textColor;
    }

    /**
     * Without an icon, the swatch shown may differ from the text colour it gives.
     */
    public ColorModel(int swatchColor, int textColor) {
        this.icon = null;
        this.swatchColor = swatchColor;
        this.textColor = textColor;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getSwatchColor() {
        return swatchColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
