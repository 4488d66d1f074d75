/*
 * Holds an immutable pair of ints, thumbId and frmId, set once in the constructor and read through
 * getters.
 */
package bravetor.pipmirror.Activities;

/**
 * A frame the image editor offers: its thumbnail and the frame laid over the picture.
 */
public class FrameModel {
    private final int thumbId;
    private final int frmId;

    public FrameModel(int thumbId, int frmId) {
        this.thumbId = thumbId;
        this.frmId = frmId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getFrmId() {
        return frmId;
    }
}
