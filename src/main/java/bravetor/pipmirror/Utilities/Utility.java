/*
 * Holds app-wide static state shared between screens, such as the screen size, working bitmaps,
 * the output folder name and gathered image paths. It also has helpers that read the display size
 * and scan a folder for images. listAllImages appends to the shared IMAGEALLARY list without
 * clearing it, so scanning the same folder twice adds each path twice.
 */
package bravetor.pipmirror.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class Utility {
	public static int DEVICE_WIDTH;
	public static int DEVICE_HEIGHT;
	public static Bitmap textBitmap;
	public static Bitmap bitsave;
	public static String urlForShareImage;
	public static String Edit_Folder_name = "PIP Mirror";
	public static ImageView.ScaleType IMG_CurrentScaletype;
	public static ArrayList<String> imageUris = new ArrayList<String>();
	public static ProgressDialog progressDialog;
	public static Bitmap finalBitmap;

	public static String app_name = "PIP Mirror";
	public static String package_name = "https://play.google.com/store/apps/details?id=colouringapp.pipmirror";
	public static ArrayList<String> IMAGEALLARY = new ArrayList<>();

	public static void listAllImages(File dir) {

		File[] files = dir.listFiles();

		if (files != null) {

			for (int i = 0; i < files.length; i++) {

				String itemString = files[i].toString();
				File mimage = new File(itemString);
				Log.d(mimage.length() + "", mimage.length()+"");
				// Files of 1024 bytes or less are only logged and are never added.
				if(mimage.length() > 1024) {
					// Because && binds tighter than ||, a path is accepted if it contains .jpg or
					// .png anywhere, or if it contains both .jpeg and aviary; a plain .jpeg path
					// without aviary is skipped.
					if (mimage.toString().contains(".jpg") || mimage.toString().contains(".png")   || mimage.toString().contains(".jpeg") && mimage.toString().contains("aviary")) {
						IMAGEALLARY.add(itemString);
					}
				}
				else
				{
					Log.i("Invalid Image","Delete Image");
				}

				System.out.println(itemString);
			}
		} else {
			System.out.println("NO file found with keyword Aviary");
		}
	}


	public static int getScreenWidth(Activity act){
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}


	public static int getScreenHeigth(Activity act){
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

}
