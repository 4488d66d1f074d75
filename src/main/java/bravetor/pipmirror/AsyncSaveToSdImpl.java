package bravetor.pipmirror;

import android.app.Dialog;

/**
 * The writer behind SaveToSD, which closes the dialog shown while a save runs once it is done.
 */
public class AsyncSaveToSdImpl {
    private static Dialog loader;

    public static void shutdownLoder() {
        if (loader != null) {
            loader.dismiss();
            loader = null;
        }
    }
}
