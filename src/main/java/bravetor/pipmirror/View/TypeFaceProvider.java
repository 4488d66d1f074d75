/*
 * A process-wide cache of Typefaces loaded from the assets, keyed by asset file name.
 */
package bravetor.pipmirror.View;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The fonts in the assets, by file name, each loaded once.
 */
public class TypeFaceProvider {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * Synchronized so that concurrent first requests for one name load it once; later calls return
     * the same Typeface.
     */
    public static synchronized Typeface getTypeFace(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
