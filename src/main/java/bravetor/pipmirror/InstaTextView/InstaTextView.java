package bravetor.pipmirror.InstaTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The label editor's text overlay. The typefaces it offers are loaded once, at application start.
 */
public class InstaTextView extends FrameLayout {
    private static List<Typeface> tfList;

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }
}
