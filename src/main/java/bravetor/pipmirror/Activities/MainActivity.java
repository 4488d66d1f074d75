/*
 * Opens with a loader and posts this app's id and version to a web service; a "true" status stores
 * ad unit ids and an ad type in TinyDB and loads an interstitial, while any other status forces an
 * update dialog. The loader is closed by whichever callback ends that flow: no network, a failed
 * or negative check, or the ad loading or failing. The buttons open the gallery for the mirror
 * template (behind a read-storage permission on Android 6 and later) or for the MainActivityPIP
 * editor, the creations list, or the exit screen, and onActivityResult routes each pick by its
 * request code.
 */
package bravetor.pipmirror.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bravetor.pipmirror.A_Activities.MainActivityPIP;
import bravetor.pipmirror.A_Activities.NewCamera.MagicCamera;
import bravetor.pipmirror.CameraTakenUri;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.application.InstanceIdService;
import bravetor.pipmirror.constants.AppConstants;
import bravetor.pipmirror.splash_webservices.VolleyService;
import bravetor.pipmirror.splash_webservices.interfaces.VolleyResponseListener;
import bravetor.pipmirror.splash_webservices.models.VersionResponse;
import bravetor.pipmirror.splash_webservices.utils.TinyDB;
import bravetor.pipmirror.splash_webservices.utils.Utility;

import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, VolleyResponseListener {

    /**
     * Request code for the style pick; opengallery and onActivityResult use the literal 1 for the
     * mirror pick, so this value must stay different from 1.
     */
    private static final int STYLE_CLICK = 198;
    LinearLayout ll_start, ll_style;
    /**
     * Request code for the single read-storage request made by the Start button;
     * REQUEST_ID_MULTIPLE_PERMISSIONS marks the three-permission request.
     */
    private static final int MY_REQUEST_CODE = 2;
    private ImageView iv_ad;
    private TinyDB tinyDB;
    public static Bitmap bitmap;
    private ProgressDialog loader;
    private String TAG = "Main";
    private LinearLayout ll_Mycreation;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 5;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private File mFileTemp;
    /**
     * Ad objects are held in fields because their listeners call show on them after loading; each
     * StartInterstitialAd call replaces the previous object.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InterstitialAd fbFullAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes precede setContentView, since a window feature can only be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The loader shown here is dismissed by the ad load or failure callbacks below, or as soon
        // as the version check ends without loading an ad.
        setContentView(R.layout.splash);
        tinyDB = new TinyDB(this);
        loader = new ProgressDialog(this);
        loader.setMessage("Loading...");
        loader.show();
        // The result arrives later in onResponse, since this activity is passed as the listener.
        DataforVersion();
        bindview();
        Intent intent = new Intent(this, InstanceIdService.class);
        startService(intent);
        // The temporary photo path goes on external storage when it is mounted, else in the app's
        // private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

    }


    private void DataforVersion() {

        if (Utility.isConnected(this)) {
            HashMap<String, String> hashMap = new HashMap<>();
            // The request carries the app id and version; onResponse matches the reply by the same
            // URL string, so a changed address must be changed in both places.
            hashMap.put("app_id", "YOUR_APP_ID");
            hashMap.put("version", "1.0");
            VolleyService.PostMethod("http://service.example/service1/version", VersionResponse.class, hashMap, this);
        } else {
            // no check and so no ad: nothing else would close the loader
            loader.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void bindview() {
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_ad.setOnClickListener(this);
        ll_style = (LinearLayout) findViewById(R.id.ll_style);
        ll_style.setOnClickListener(this);
        ll_start = (LinearLayout) findViewById(R.id.ll_start);
        ll_start.setOnClickListener(this);
        ll_Mycreation = (LinearLayout) findViewById(R.id.ll_Mycreation);
        ll_Mycreation.setOnClickListener(this);
    }

    /**
     * Requests, in one prompt, whichever of camera, read and write storage are not yet granted;
     * returns true only when none is missing, and false while a request is pending, its answer
     * arriving in onRequestPermissionsResult under REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    private boolean checkAndRequestPermissions() {
        int permissionRead = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWrite = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCAMERA = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);

        }
        if (permissionRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        }

        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            // the storage permission asked for by Start: granted, the gallery opens
            case MY_REQUEST_CODE:
                // An empty result array, as when the request is interrupted, counts as a refusal
                // and opens nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    opengallery();
                }
                break;
            case REQUEST_ID_MULTIPLE_PERMISSIONS:

                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all three permissions
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Returned results overwrite the defaults, and a permission missing from the
                    // arrays keeps GRANTED: a refused request for CAMERA alone leaves both storage
                    // entries granted and camera denied.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for all three permissions
                    if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "sms & location services permission granted");
                        Intent cameraIntent = new Intent(MainActivity.this, MagicCamera.class);
                        startActivity(cameraIntent);
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        // The dialog appears when either storage permission may still be
                        // explained, or when camera was granted so a storage permission was the
                        // refusal; otherwise, for instance with camera refused and storage set to
                        // never ask again, only the settings toast shows.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            showDialogOK("Storage Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The Cancel button shares this listener, so only the
                                            // positive button asks again; Cancel just closes the
                                            // dialog.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                            }
                                        }
                                    });
                        }
                        else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
        }

    }

    /**
     * Both buttons use the one listener, which tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_style:
                Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                choosePictureIntent.setType("image/*");
                startActivityForResult(choosePictureIntent, STYLE_CLICK);
                break;
            case R.id.ll_start:
                // Runtime permissions apply from API 23; earlier versions grant them at install,
                // so the gallery opens at once. A refusal leaves it closed, while a grant opens it
                // from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        opengallery();
                    } else if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]
                                {Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                    }

                } else {
                    opengallery();
                }
                break;
            case R.id.ll_Mycreation:
                // The ad load starts just before the creations screen opens, so the ad may appear
                // over it once loaded.
                StartInterstitialAd();
                Intent mycreation = new Intent(this, MyCreationActivity.class);
                startActivity(mycreation);
                break;
            case R.id.iv_ad:
                startActivity(new Intent(MainActivity.this, ExitscreenActivity.class));
                break;
        }
    }

    private void opengallery() {
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        choosePictureIntent.setType("image/*");
        // Code 1 is the first case in onActivityResult, which sends the image to the mirror
        // template.
        startActivityForResult(choosePictureIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and unlisted request codes end here without action.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picture picked from the gallery for the mirror template
                case 1:
                    if (data != null) {
                        Uri uri = data.getData();
                        // No data Uri but extras present: CameraTakenUri is tried, and if it
                        // returns null or throws, the "data" extra bitmap goes to the template
                        // through the application's swap slot.
                        if (uri == null && data.getExtras() != null) {
                            try {
                                uri = CameraTakenUri.uriFromCamera(data);

                            } catch (Exception e) {

                            }
                            if (uri == null) {
                                StartInterstitialAd();
                                Intent srcPicTempleIntent = new Intent(this, TemplateMirrorActivity.class);
                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                StyleInstaMirrorApplication.setSwapBitmap(bitmap);
                                startActivity(srcPicTempleIntent);
                            }
                        }
                        // Only one of the two branches can start the template, since the bitmap
                        // path needs uri to still be null.
                        if (uri != null) {
                            StartInterstitialAd();
                            Intent srcPicTempleIntent = new Intent(this, TemplateMirrorActivity.class);
                            srcPicTempleIntent.putExtra("uri", uri.toString());
                            startActivity(srcPicTempleIntent);
                        }
                    }
                    break;
                // When neither the data nor CameraTakenUri yields a Uri, the storage warning toast
                // appears and the method returns before any ad or editor starts.
                case STYLE_CLICK:
                    Uri uri = data.getData();
                    if (uri == null && data.getExtras() != null) {
                        uri = CameraTakenUri.uriFromCamera(data);
                    }
                    if (uri == null) {
                        Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    StartInterstitialAd();
                    Intent editActivity = new Intent(this, MainActivityPIP.class);
                    editActivity.putExtra("uri", uri.toString());
                    startActivity(editActivity);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onResponse(Object response, String url, boolean status, VolleyError volleyError) {
        // Any request made with this listener reports here, so the URL selects the handler; an
        // unlisted URL is ignored.
        switch (url) {
            case "http://service.example/service1/version":
                if (status && response instanceof VersionResponse) {
                    VersionResponse versionResponse = (VersionResponse) response;
                    // Status is compared as the string "true": then the ad ids and type are saved
                    // before StartInterstitialAd reads them, and that ad's callbacks close the
                    // loader; any other string closes it and forces an update.
                    if (versionResponse.getStatus().equals("true")) {
                        tinyDB.putString(AppConstants.ADMOB_BANNER, versionResponse.getAds().getBanner_ad());
                        tinyDB.putString(AppConstants.ADMOB_INTERSTITIAL, versionResponse.getAds().getInterstitial_ad());
                        tinyDB.putString(AppConstants.AD_TYPE, versionResponse.getAd_type());
                        StartInterstitialAd();
                    } else {
                        loader.dismiss();
                        showUpdateDialog();
                    }
                } else {
                    // a failed check loads no ad, so the loader is closed here
                    loader.dismiss();
                }
                break;
        }

    }


    /**
     * Not cancelable, so back cannot skip it; both buttons finish this activity, and Update first
     * opens the store page.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setTitle("");
        mAlertDialog.setCancelable(false);
        mAlertDialog.setMessage("Update available! Please update app before proceed.");
        mAlertDialog.create();
        mAlertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                openPlayStore();
                finish();

            }
        });
        mAlertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        mAlertDialog.show();

    }

    private void openPlayStore() {
        String appName = getPackageName();
        // Opens the store page over https directly, with no market: scheme attempt.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
    }
    private void StartInterstitialAd() {
        // An ad type of "0" selects the Google interstitial and any other number the Facebook one,
        // so "1" or "2" both load Facebook.
        if (Integer.parseInt(tinyDB.getString(AppConstants.AD_TYPE)) == 0) {
            loadGoogleIntertitial();
        } else {
            loadFbFullAd();
        }
    }

    public void loadGoogleIntertitial() {
        // A fresh ad per call, its unit id read from TinyDB; the listener attached right after
        // loadAd shows the ad once loaded and closes the loader on either outcome.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(tinyDB.getString(AppConstants.ADMOB_INTERSTITIAL));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                loader.dismiss();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                loader.dismiss();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    private void loadFbFullAd() {
        // The placement id is fixed in code, unlike the Google unit id taken from the version
        // response; as with the Google ad, loading or failing closes the loader and a load shows
        // the ad at once.
        fbFullAd = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID");
        fbFullAd.loadAd();
        fbFullAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loader.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loader.dismiss();
                fbFullAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

        });
    }

}
