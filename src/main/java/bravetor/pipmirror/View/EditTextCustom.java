/*
 * An EditText that applies a custom typeface named in its XML attributes, looked up through
 * TypeFaceProvider.
 */
package bravetor.pipmirror.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import bravetor.pipmirror.R;

public class EditTextCustom extends EditText {

    private static final String TAG = "EditTextCustom";

    /**
     * When built from code no attributes are read, so the default typeface is kept.
     */
    public EditTextCustom(Context context) {
        super(context);
    }

    public EditTextCustom(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        parseAttributes(context, attributeSet);
    }

    public EditTextCustom(Context context, AttributeSet attributeSet,
                          int i) {
        super(context, attributeSet, i);
        parseAttributes(context, attributeSet);
    }

    private void parseAttributes(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet,
                R.styleable.TextViewCustom);
        // Index 0 is the first attribute of the TextViewCustom styleable; a missing or empty name
        // leaves the typeface unchanged.
        String typefaceName = a.getString(0);
        if (typefaceName != null && typefaceName.length() > 0) {
            setTypeface(TypeFaceProvider.getTypeFace(context, typefaceName));
        }

        // Recycling hands the TypedArray back for reuse, so it must not be read afterwards.
        a.recycle();
    }
}
