/*
 * Tool row that, on request, sets every label within it to 18sp by walking its view tree.
 */
package bravetor.pipmirror;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The mirror editor's row of tools.
 */
public class BottomBar extends LinearLayout {

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Larger labels, for a tablet. */
    public void fitforPad() {
        enlarge(this);
    }

    /**
     * Recurses through nested groups so labels at any depth are reached, including Buttons as
     * TextView subclasses. Only children present at call time change, so call it after inflation.
     */
    private static void enlarge(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                enlarge(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
