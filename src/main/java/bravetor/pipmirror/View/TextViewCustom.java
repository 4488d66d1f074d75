/*
 * Text view that can switch to a named typeface given in XML layout attributes, resolved through
 * TypeFaceProvider. Only the constructors that take an AttributeSet read attributes, so the
 * code-only constructor keeps the default typeface.
 */
package bravetor.pipmirror.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import bravetor.pipmirror.R;

public class TextViewCustom extends TextView {
	private static final String TAG = TextViewCustom.class.getSimpleName();

	public TextViewCustom(Context context) {
		super(context);
	}

	public TextViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}

	/**
	 * 解析xml数据
	 *
	 * @param context
	 * @param attrs
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
		// Index 0 is the first attribute declared in the TextViewCustom styleable, and a null or
		// empty value leaves the typeface unchanged. recycle must run after reading so the
		// framework can reuse the TypedArray.
		TypedArray values = context.obtainStyledAttributes(attrs,
				R.styleable.TextViewCustom);
		String typefaceName = values.getString(0);

		if (typefaceName != null && typefaceName.length() > 0) {

			Typeface typeface = TypeFaceProvider.getTypeFace(context,
					typefaceName);
			setTypeface(typeface);
		}

		values.recycle();
	}
}
