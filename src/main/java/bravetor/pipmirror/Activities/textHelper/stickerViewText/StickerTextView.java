/*
 * Supplies a TextView as StickerView2's content and forwards the text, gravity, size, colour and
 * typeface setters to it.
 */
package bravetor.pipmirror.Activities.textHelper.stickerViewText;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * A text laid over the picture, in a frame that moves and sizes.
 */
public class StickerTextView extends StickerView2 {
    private TextView textView;

    public StickerTextView(Context context, OnTouchSticker onTouchSticker) {
        super(context, onTouchSticker);
    }

    /**
     * This is called from StickerView2's constructor, before this class's field initializers run.
     * textView has no initializer, so the view made here is not reset to null afterwards. The null
     * check returns that same view on any later call.
     */
    @Override
    protected View getMainView() {
        if (textView == null) {
            textView = new TextView(getContext());
        }
        return textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    /** The size in sp. */
    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
