/*
 * Turns each incoming Firebase data message into a big-picture notification. onMessageReceived
 * reads message, icon, app_name and play_link from the data map, stores the link in the shared
 * path field, and starts an AsyncTask. The task downloads the icon URL off the main thread, then
 * in onPostExecute builds a notification whose tap opens the link. The task copies path while it
 * is being constructed, so path must be set before the task is created.
 */
package bravetor.pipmirror.application;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import bravetor.pipmirror.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import static android.content.ContentValues.TAG;

public class MessagingService extends FirebaseMessagingService {
    /**
     * Written by onMessageReceived and read only while a generatePictureStyleNotification is being
     * constructed.
     */
    private String path;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> dataMap = message.getData();
        Log.e(TAG, "Notification Message MSG:::: " + dataMap.get("message"));
        Log.e(TAG, "Notification Message ICON:::: " + dataMap.get("icon"));
        // Must be assigned before sendNotification, because the task's link field is initialised
        // from path in its constructor.
        path = dataMap.get("play_link");
        sendNotification(dataMap.get("app_name"), dataMap.get("message"), dataMap.get("icon"));
    }

    private void sendNotification(String title, String msg, String icon) {
        generatePictureStyleNotification getPictureNotification = new generatePictureStyleNotification(this, title, msg, icon);
        // execute passes no params; doInBackground works from the fields set in the constructor
        // instead.
        getPictureNotification.execute();
    }

    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title, message, imageUrl;
        // this push's link, kept before the next push sets path
        private final String link = path;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        /**
         * A missing or malformed icon URL, or any I/O failure, is caught and yields null, and
         * onPostExecute still runs with that null bitmap.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream in;
            try {
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                try {
                    in = connection.getInputStream();
                    // decodeStream returns null when the downloaded bytes are not a decodable
                    // image.
                    Bitmap myBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    return myBitmap;
                } finally {
                    // The finally block disconnects whether decoding succeeded or threw.
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // nextInt(8999) gives 0 to 8998, so ids range from 1000 to 9998. The same number is
            // the PendingIntent request code, so separate pushes get separate intents unless two
            // of them draw the same value.
            int notificationId = new Random().nextInt(8999) + 1000;


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager mNotifyManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
            Notification notif = new Notification.Builder(mContext)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setAutoCancel(false)
                    .setOngoing(true)         // you are NOT able to remove using a "swipe off" gesture
                    .setSound(soundUri)
                    .setContentText(message).setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(result)
                    .setStyle(new Notification.BigPictureStyle().bigPicture(result)).build();
            // The builder turned auto-cancel off, but this OR sets FLAG_AUTO_CANCEL on the built
            // notification, so a tap dismisses it even though it is marked ongoing.
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotifyManager.notify(notificationId, notif);
        }
    }
}
