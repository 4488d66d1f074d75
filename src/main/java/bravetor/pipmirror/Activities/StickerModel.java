/*
 * Pairs a fixed sticker image resource with a selection flag that starts false and is changed
 * through setSelected.
 */
package bravetor.pipmirror.Activities;

/**
 * A sticker the picker offers, by its image resource, and whether it is picked.
 */
public class StickerModel {
    private final int stickerId;
    private boolean selected;

    public StickerModel(int stickerId) {
        this.stickerId = stickerId;
    }

    public int getStickerId() {
        return stickerId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
