/*
 * A font resource that names an asset file and loads its Typeface when asked.
 */
package bravetor.pipmirror.TextViews.Font;

import android.content.Context;
import android.graphics.Typeface;

import bravetor.pipmirror.View.WBRes;

/**
 * A font that the app ships in its assets.
 */
public class TextFontRes extends WBRes {
    private String fontFileName;

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    /**
     * Creates a new Typeface from the assets on every call, unlike TypeFaceProvider; fontFileName
     * must be set first.
     */
    public Typeface getFontTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), fontFileName);
    }
}
