/*
 * Fills the list in its constructor from FONT_FILES. Each entry becomes a TextFontRes whose name
 * and font file are both the file name, so getRes with a file name finds it, and its index is its
 * place in the array.
 */
package bravetor.pipmirror.TextViews.Font;

import bravetor.pipmirror.View.WBListManager;

/**
 * The fonts in the assets root, in the order the text editor lists them.
 */
public class FontManager extends WBListManager<TextFontRes> implements WBManager {
    /**
     * Used as asset paths exactly as written, case included, as in "font36.TTF".
     */
    private static final String[] FONT_FILES = {"BLANCH_CONDENSED.otf", "MavenProLight-200.otf",
            "Sullivan-Regular.otf", "vevey.ttf", "font22.ttf", "4.ttf", "font26.ttf", "font27.ttf",
            "font30.ttf", "font31.otf", "font36.TTF", "font2.ttf", "3.ttf", "font9.ttf", "font12.ttf",
            "font16.TTF", "font20.ttf"};

    public FontManager() {
        for (String file : FONT_FILES) {
            TextFontRes res = new TextFontRes();
            res.setName(file);
            res.setFontFileName(file);
            resList.add(res);
        }
    }
}
