/*
 * A LinearLayout that fills itself with view_bottom_bar when constructed.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import bravetor.pipmirror.R;

/**
 * The effects screen's bottom bar: splash, fisheye, recursion and deformation.
 */
public class SpcialBottomBar extends LinearLayout {

    public SpcialBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's contents under this view. This constructor, with
        // attrs, is the one XML inflation calls.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, this, true);
    }
}
