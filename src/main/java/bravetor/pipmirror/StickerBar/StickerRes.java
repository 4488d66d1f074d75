/*
 * Resolves sticker images from one of several locations. For cache-located images and icons it
 * decodes a file path at full size in ARGB_8888, for resource and asset images it uses the shared
 * asset loader, and for other location types it falls back to the parent class. The synchronous
 * getters return null when no type or file name is set, while the listener-based loader hands its
 * bitmap to the callback.
 */
package bravetor.pipmirror.StickerBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBRes;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StickerRes extends WBImageRes {

	@Override
	public Bitmap getLocalImageBitmap() {
        if(imageType==null)
            return null;
        // For CACHE, the image file name is opened as a file-system path rather than an asset
        // name, and a sample size of 1 keeps the original resolution.
        if(imageType==WBRes.LocationType.CACHE){
           return  getCacheBitmap(context,getImageFileName(),1);
        }
		return super.getLocalImageBitmap();
	}

    @Override
    public void getImageBitmap(Context context, WBImageRes.OnResImageLoadListener l) {
        if(imageType==null) {
            if(l!=null)
                l.onImageLoadFaile();
        }
        // RES and ASSERT both load from the assets folder by file name, so the two branches give
        // the same bitmap. Only a non-null listener receives it, and other non-null location types
        // produce no callback.
        if(imageType==WBRes.LocationType.RES){
            if(l!=null)
                l.onImageLoadFinish(Glob.getImageFromAssetsFile(getResources(),imageFileName));
        }

        else if(imageType==WBRes.LocationType.ASSERT) {
            if(l!=null)
                l.onImageLoadFinish(Glob.getImageFromAssetsFile(getResources(),imageFileName));
        }
        else if(imageType==WBRes.LocationType.CACHE){
            Bitmap bitmap = getCacheBitmap(context,getImageFileName(),1);
            if(l!=null)
                l.onImageLoadFinish(bitmap);
        }
    }

    @Override
    public Bitmap getIconBitmap() {
        if(getIconFileName()==null)
            return null;
        if(getIconType()==WBRes.LocationType.CACHE){
            return getCacheBitmap(context,getIconFileName(),1);
        }
        return super.getIconBitmap();
    }

    /**
     * sizeLeve is the BitmapFactory sample size, so 2 would halve both width and height. On an
     * IOException, such as a missing file, the trace is printed and null is returned.
     */
    private Bitmap getCacheBitmap(Context context, String imageFileName,
                                int sizeLeve) {
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = new FileInputStream(imageFileName);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sizeLeve;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
