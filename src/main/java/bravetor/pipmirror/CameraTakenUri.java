/*
 * Handles a camera result intent that carries a thumbnail bitmap in its "data" extra. It either
 * saves that bitmap with Glob.putJPG under "ResultPic" and returns a file Uri, or returns the
 * bitmap as is.
 */
package bravetor.pipmirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class CameraTakenUri {

    public static Uri uriFromCamera(Intent data) {
        Uri selectedImage = null;
        Bitmap resultBitmap = (Bitmap) data.getExtras().get("data");
        String filepath = Glob.putJPG("ResultPic", resultBitmap);
        if(filepath != null && filepath != "") {
            File tempFile = new File(filepath);
            selectedImage = Uri.fromFile(tempFile);
        }
        // The bitmap is recycled only after a Uri was built; if saving gave no path, the method
        // returns null and leaves the bitmap alive.
        if ((selectedImage != null) && (resultBitmap != null) && (!resultBitmap.isRecycled())) {
            resultBitmap.recycle();
        }
        return selectedImage;
    }

    public static Bitmap bitmapFromCamera(Intent data) {
        return (Bitmap) data.getExtras().get("data");
    }
}
