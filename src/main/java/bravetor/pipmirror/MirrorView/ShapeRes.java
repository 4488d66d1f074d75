/*
 * Extends the image resource with a transparent or opaque shape mode, which stays null until
 * setShapeMode is called.
 */
package bravetor.pipmirror.MirrorView;

import bravetor.pipmirror.View.WBImageRes;

public class ShapeRes extends WBImageRes {
    public enum ShapeMode {
        TRANSPARENT, OPAQUE
    }

    private ShapeMode mode;

    public ShapeMode getShapeMode() {
        return mode;
    }

    public void setShapeMode(ShapeMode mode) {
        this.mode = mode;
    }
}
