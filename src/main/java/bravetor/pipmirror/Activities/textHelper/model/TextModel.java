/*
 * Groups an id, its StickerTextView and a String, all final.
 */
package bravetor.pipmirror.Activities.textHelper.model;

import bravetor.pipmirror.Activities.textHelper.stickerViewText.StickerTextView;

/**
 * A text laid over the picture: its id, its view and what it says.
 */
public class TextModel {
    private final int id;
    private final StickerTextView stickerTextView;
    private final String text;

    public TextModel(int id, StickerTextView stickerTextView, String text) {
        this.id = id;
        this.stickerTextView = stickerTextView;
        // text is the string given here; later setText calls on the view don't change it.
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public StickerTextView getStickerTextView() {
        return stickerTextView;
    }

    public String getText() {
        return text;
    }
}
