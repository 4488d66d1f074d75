/*
 * Adds a main image to WBRes, found through imageFileName and imageType. Asset images are decoded
 * on the caller's thread by getLocalImageBitmap. Online images are fetched from the URL in
 * imageFileName on a new background thread and saved under filesDir/material/name/name;
 * isImageResInLocal checks for that file. Download results always reach the listener on the main
 * thread.
 */
package bravetor.pipmirror.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import bravetor.pipmirror.Glob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A resource with an image of its own, beside its icon: in the assets, or online, downloaded once
 * to filesDir/material/name/name.
 */
public class WBImageRes extends WBRes {

	/** How the image fits where it is shown. */
	public enum FitType {
		/**
		 * TITLE is the only fit.
		 */
		TITLE
	}

	protected String imageFileName;
	/**
	 * Null until set, so the image counts as neither an asset nor online.
	 */
	protected LocationType imageType;

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public void setImageType(LocationType imageType) {
		this.imageType = imageType;
	}

	/** A new bitmap of the image, which the caller owns; null when it can't be had here. */
	public Bitmap getLocalImageBitmap() {
		// Only asset images decode here; any other location gives null, even when a downloaded
		// file exists. The context must be set first.
		if (imageType == LocationType.ASSERT) {
			return Glob.getImageFromAssetsFile(getResources(), imageFileName);
		}
		return null;
	}

	/**
	 * Decodes on the caller's thread and reports through exactly one of the two callbacks.
	 */
	public void getImageBitmap(Context context, OnResImageLoadListener listener) {
		Bitmap bitmap = getLocalImageBitmap();
		if (bitmap == null) {
			listener.onImageLoadFaile();
		} else {
			listener.onImageLoadFinish(bitmap);
		}
	}

	private File onlineFile(Context context) {
		// The name serves as both folder and file; for example, name "rain" gives
		// filesDir/material/rain/rain.
		return new File(context.getFilesDir(), "material/" + getName() + "/" + getName());
	}

	/** True unless the image is online and not downloaded yet. */
	public boolean isImageResInLocal(Context context) {
		// Asset, cached and unset images all count as local.
		return imageType != LocationType.ONLINE || onlineFile(context).exists();
	}

	/** Downloads imageFileName (a URL) off the main thread; the listener hears on the main thread. */
	public void downloadImageOnlineRes(final Context context, final OnResImageDownLoadListener listener) {
		// Made on the calling thread and bound to the main looper, so the worker can post results
		// back.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = onlineFile(context);
				boolean done;
				// If the folder cannot be made, opening the output stream throws and the download
				// counts as failed.
				file.getParentFile().mkdirs();
				try (InputStream in = new URL(imageFileName).openStream();
					 OutputStream out = new FileOutputStream(file)) {
					// Copies in 8 KB chunks until read reports the end of the stream.
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					done = true;
				} catch (IOException e) {
					// Deletes the partial file so that isImageResInLocal does not report a broken
					// download as present.
					file.delete();
					done = false;
				}
				// A final copy that the posted runnable can capture.
				final boolean ok = done;
				// Runs the listener on the main thread, so it may touch views.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							listener.onImageDownLoadFinish(file.getAbsolutePath());
						} else {
							listener.onImageDownLoadFaile();
						}
					}
				});
			}
		}).start();
	}

	public interface OnResImageLoadListener {
		void onImageLoadFinish(Bitmap bitmap);

		void onImageLoadFaile();
	}

	public interface OnResImageDownLoadListener {
		void onImageDownLoadFinish(String imagePath);

		void onImageDownLoadFaile();
	}
}
