/*
 * Adds nothing to FontAdapter1; names is passed through and ignored there too.
 */
package bravetor.pipmirror.Activities.textHelper.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The fonts' samples for the grid.
 */
public class FontAdapter2 extends FontAdapter1 {

    public FontAdapter2(Context context, String[] fonts, ArrayList<String> names) {
        super(context, fonts, names);
    }
}
