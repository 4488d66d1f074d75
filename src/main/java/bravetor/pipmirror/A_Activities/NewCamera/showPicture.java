/*
 * Shows the saved camera pictures one at a time in a full-screen web view and lets the user step
 * through them, delete, share or rotate them. onCreate reads the preferences and fixes the picture
 * folder, then getData lists that folder's files whose names start with "MagicCamera", in
 * descending name order, and sizes the seek bar to match. The seek bar holds the current position:
 * the previous and next buttons only change its progress, and its listener copies the progress
 * into fileInd and calls loadPicture. onResume rebuilds the list and reloads the picture, and
 * every button first gives feedback through playSound.
 */
package bravetor.pipmirror.A_Activities.NewCamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import bravetor.pipmirror.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class showPicture extends Activity {

 
	
	/**
	 * Preference file and keys read by getPref; the start index and both flags are read as
	 * strings.
	 */
	private static final String 	PREF = "HEREYOUARE_MAGICCAMERA";
	private static final String 	PREF_RESIND = "MAGICCAMERA_RESIND";
	private static final String 	PREF_SOUND = "MAGICCAMERA_SOUND";
	private static final String 	PREF_VIBRATE = "MAGICCAMERA_VIBRATE";
	private static final String 	PREF_FILEDIR = "MAGICCAMERA_FILEDIR";
	private static final int 		VIBRATE_TIME = 50;//50 milisecond


	private ImageButton  			imageButton_previous   ,
	 								imageButton_next  ,
	 								imageButton_delete   ,
	 								imageButton_share ,
		 	imageButton_back  ,
		 	imageButton_rotate  ;
	
	private SeekBar 				seekBar_picture;

	/**
	 * Index into fileName of the picture on screen; getData clamps it to 0..fileNum-1 and the seek
	 * bar listener overwrites it.
	 */
	private int 					fileInd = 0;
	private WebView 				webView_main;
	private String 					htmlStr ;
	private File						filesData[]= null;
	/**
	 * Sized to the whole folder listing, but only the first fileNum slots are filled; the rest
	 * stay null.
	 */
	private String 					 fileName[];
	/**
	 * Count of valid fileName entries, also the modulus that makes previous and next wrap around.
	 */
	private int 					fileNum ;
	private File 					folder =null;

	private boolean 				bSound;
	private boolean 				bVibrate;
	/**
	 * Held so that the next click sound and onDestroy can stop and release the player before it is
	 * dropped.
	 */
	private MediaPlayer 				mpSound =null  ;		//play the sound
	
	private Vibrator 				vibrator;

	/**
	 * An empty stored index means the first picture, and any other text is parsed as an int. Sound
	 * and vibration default to on, and only the exact text "true" turns them on.
	 */
	private void getPref(){
		SharedPreferences sPrefs = getSharedPreferences(PREF,MODE_PRIVATE) ;
		String preD = sPrefs.getString(PREF_RESIND, "");
		if ( "".equals(preD)==true )
			fileInd = 0 ;
		else
			fileInd = Integer.parseInt(preD);
		
		preD = sPrefs.getString(PREF_SOUND, "true");
		if ( preD.equals("true")==true )
			bSound = true ;
		else
			bSound = false ;
		
		preD = sPrefs.getString(PREF_VIBRATE, "true");
		if ( preD.equals("true")==true )
			bVibrate = true ;
		else
			bVibrate = false ;
		
		//get the write to path
 		createFolder();
	}
	
	/**
	 * Puts the folder "MagicCamera" under the external storage root when that root exists,
	 * otherwise at the relative path "MagicCamera", and creates it if absent.
	 */
	private void createFolder(){
		if ( Environment.getExternalStorageDirectory().exists() ){
			//The folder of saving picture
			folder = new File( Environment.getExternalStorageDirectory(), "MagicCamera");

			if ( folder.exists()==false ){
				folder.mkdirs();
			}
	 
  		} else {
  			folder = new File(  "MagicCamera");
  			  			  
			if ( folder.exists()==false ){
				folder.mkdirs();
			}

 		}
	}
	private void loadPicture(){
		if (fileName == null){return;}
		if ( fileInd >= fileName.length )
			return ; 
		
		webView_main.getSettings().setJavaScriptEnabled(true); 
		
		htmlStr = "<html><center>";
		htmlStr += "<img width=\"80%\" height=\"80%\" " ;
		htmlStr += " src=\"file://" + fileName[fileInd] + "\"/>" ;
 	    htmlStr += "</html>" ;		
	    webView_main.loadDataWithBaseURL("", htmlStr, "text/html", "UTF-8", "");
	    webView_main.getSettings().setBuiltInZoomControls(true);
	    webView_main.setInitialScale(1); 
	    webView_main.setBackgroundColor(Color.TRANSPARENT);
	    webView_main.setPadding(0, 0, 0, 0);
	    webView_main.getSettings().setUseWideViewPort(true); 
	    
	}
	
	private void findView(){

		webView_main =(WebView) findViewById( R.id.webView_main ) ;
		
		seekBar_picture =(SeekBar) findViewById( R.id.seekBar_picture ) ; 

		imageButton_previous =(ImageButton) findViewById( R.id.imageButton_previous ) ;
		imageButton_next =(ImageButton) findViewById( R.id.imageButton_next ) ;
		imageButton_delete =(ImageButton) findViewById( R.id.imageButton_deleteFile ) ;
		imageButton_share =(ImageButton) findViewById( R.id.imageButton_shareFile ) ;
		imageButton_back =(ImageButton) findViewById( R.id.imageButton_back ) ;
		imageButton_rotate =(ImageButton) findViewById( R.id.imageButton_rotate) ;
	}
	
	@Override
	public void onDestroy(   )
	{
		 
		// Releases the click-sound player so it is not kept after the activity ends.
		if ( mpSound != null ){
			mpSound.stop();
			mpSound.release();
			mpSound= null ;
		}
		super.onDestroy();
	}

	/**
	 * Arrays.sort on File compares pathnames, and the loop walks from the end, so fileName fills
	 * in descending name order, skipping directories and other names. Example: MagicCamera_1.jpg,
	 * MagicCamera_2.jpg and notes.txt give fileName [.._2, .._1, null] and fileNum 2.
	 */
	private void getData(){
		filesData = new File( folder.toString() ).listFiles(); 
		fileNum = 0; 
		if (filesData != null){
			fileName = new String[filesData.length];
			
			Arrays.sort(filesData);
			
			//in order to let the file is display in time order
			for ( int i=(filesData.length -1) ; i>=0     ; i--)	{
				File file = filesData[i]; 
				
				if ( file.isDirectory()==true ) continue;
				
				if ( file.getName().startsWith("MagicCamera")==true ){
					fileName[fileNum++] = file.getAbsolutePath()  ;				
				}
			}
 			 
			
		}
		if(fileNum == 0 || filesData.length == 0)
		{
			finish();
		}
		
		// Clamps a stored index to the list: 7 with fileNum 3 becomes 2, and a negative result is
		// raised to 0.
		if ( fileInd >= (fileNum-1) )
			fileInd = fileNum-1 ;
		if ( fileInd < 0 )
			fileInd = 0 ;
		
		// The seek bar's range 0..fileNum-1 matches fileName, so its progress can stand for
		// fileInd; setProgress may fire the listener, which loads the picture.
		seekBar_picture.setMax( fileNum -1 );
		seekBar_picture.setProgress( fileInd );
	}

	/**
	 * Vibrates first if enabled. If sound is on, it stops and releases any previous player before
	 * creating the next, so one player at most is held; every soundType picks the same cameraclick
	 * sound, and create may return null, hence the check.
	 */
	private void playSound( int soundType ){
		if ( bVibrate == true )
			vibrator.vibrate( VIBRATE_TIME );

		if ( bSound == true ) {  
			
			if ( mpSound != null ){
				mpSound.stop();
				mpSound.release();
				mpSound= null ;
			}
			
			switch ( soundType ){
				case 1:
					mpSound = MediaPlayer.create(showPicture.this,R.raw.cameraclick);
					break ;
 				case 2:
 					mpSound = MediaPlayer.create(showPicture.this,R.raw.cameraclick);
					break ;
				case 3:
					mpSound = MediaPlayer.create(showPicture.this,R.raw.cameraclick);
					break ;
 				default:
 					mpSound = MediaPlayer.create(showPicture.this,R.raw.cameraclick);
					break ;
			}
			
			if ( mpSound != null )
				mpSound.start();
		}
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	//get sound status
	   	getPref();

	   	vibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE); 
	   	
	   	// The no-title feature and full-screen flags are set before setContentView, since
	   	// requestWindowFeature must come before content is added.
	   	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN); 
 		 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showpicture);  
 		
		//find all view
		findView();
		
		//get all data photo
		getData();
		
        // Every progress change, whether from the user or from code, becomes the current index and
        // loads that picture.
        seekBar_picture.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
 
					fileInd = progress ;
					loadPicture();
				
			}
		});
        
        //previous
        imageButton_previous.setOnClickListener( new OnClickListener(){
			@Override
			public void onClick(View v) {
				playSound(1)	;
				// Adding fileNum-1 and taking the remainder steps back without a negative result:
				// progress 0 with fileNum 5 gives (0+4)%5 = 4, the last picture.
				seekBar_picture.setProgress(( seekBar_picture.getProgress() + fileNum -1 ) % fileNum );
  			}
        });
        
        imageButton_next.setOnClickListener( new OnClickListener(){
			@Override
			public void onClick(View v) {
				playSound(1)	;
				// Steps forward and wraps: progress 4 with fileNum 5 gives 0.
				seekBar_picture.setProgress(( seekBar_picture.getProgress() + 1 ) % fileNum );
  			}
        });  
        
        imageButton_delete.setOnClickListener( new OnClickListener(){
			@Override
			public void onClick(View v) {
				playSound(1)	;
				
				// Deletion happens only from the dialog's positive button; cancel does nothing.
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(showPicture.this);  
				alertDialog.setMessage( getString(R.string.deleteConfirm) );  
				alertDialog.setPositiveButton( getString(R.string.ok) , new DialogInterface.OnClickListener() {  
 			        
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {  
 						// An empty list or an index past the end shows the file error toast
 						// instead of deleting.
 						if (fileName == null ){
			 		        Toast.makeText( getApplicationContext() , getString(R.string.error_file), Toast.LENGTH_SHORT).show(); 
			 			}else if ( fileInd >= fileName.length ){
			 		        Toast.makeText( getApplicationContext() , getString(R.string.error_file), Toast.LENGTH_SHORT).show(); 
			 			}else{
							try{
							    // After the delete, getData rebuilds the list and re-clamps
							    // fileInd: deleting index 4 of 5 leaves fileNum 4, so fileInd
							    // drops to 3, while an earlier index now shows the picture that
							    // followed it.
							    File deleteFile =new File( fileName[fileInd] );  
					    		deleteFile.delete() ;
					    		getData();
					     	    loadPicture();
							}catch(Exception e){ 
				 		        Toast.makeText( getApplicationContext() , getString(R.string.error_file), Toast.LENGTH_SHORT).show(); 
							}
			 			}
			        }  
			    });  
				alertDialog.setNegativeButton( getString(R.string.cancel) , new DialogInterface.OnClickListener() {  
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {  
			        }  
			    });  
				alertDialog.show(); 
   			}
        });
        
        //share photo
        imageButton_share.setOnClickListener(new OnClickListener() {
   			@Override
			public void onClick(View v) {
				playSound(1)	;
				// Sends the current file as the stream extra of a send intent typed image/jpeg
				// through a chooser; the action and extra strings are the values of
				// Intent.ACTION_SEND, EXTRA_TITLE and EXTRA_STREAM.
				Intent sharingIntent = new Intent("android.intent.action.SEND");
 				sharingIntent.putExtra("android.intent.extra.TITLE", getString(R.string.share_title) );
				sharingIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile( new File(fileName[ fileInd ]) ) );
				sharingIntent.setType("image/jpeg");
				startActivity( Intent.createChooser(sharingIntent, getString(R.string.share_choose)) );
 			}
		});

        //back button
         imageButton_back.setOnClickListener(new OnClickListener() {
   			@Override
			public void onClick(View v) {
				playSound(1)	;

                showPicture.this.finish()   ;
 			}
		});
        //rotate photo by 90 degrees and overwrite the file
         imageButton_rotate.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					playSound(1)	;

					File f = new File(fileName[ fileInd ]);
		 
					// A null decode means the file is not a readable image, so the error toast is
					// shown and nothing is written.
					Bitmap bmp = BitmapFactory.decodeFile(f.toString());
					if ( bmp == null){
						Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT)
						.show();
					}else{
						Matrix m = new Matrix();
						// A positive angle turns clockwise on screen; createBitmap applies it with
						// filtering, and the result overwrites the same file as a JPEG at quality
						// 100.
						m.postRotate(90);
						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
								bmp.getHeight(), m, true);
						try {
							FileOutputStream out = new FileOutputStream(f);
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.flush();
							out.close();
							
							//make sure the webview cache clear!!
							webView_main.clearCache(true);
				    		loadPicture();
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), getString(R.string.error_savefile), Toast.LENGTH_SHORT)
							.show();
 						}
					}
				}
			});
    }

    @Override
    public void onResume(   )  {
        // getData also runs on each resume, including right after onCreate, so files changed while
        // the activity was paused are picked up.
        super.onResume();

   	 	//get all data photo
		getData();
		

        
        //delay 100 millisecond for loadPicture, in order to make sure the file is show correctly
        (new Handler()).postDelayed(new Runnable() {  
             public void run() {  
                 loadPicture();
             }
        }, 100);
    }

    
}
