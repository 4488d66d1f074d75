/*
 * Fetches the Firebase instance ID token from a background service and sends it, along with the
 * app id, as request headers to the token endpoint. onHandleIntent starts the asynchronous token
 * lookup. Its completion callback passes the token to callWSToStoreToken, which hands a POST to
 * VolleyService with this service as the listener, and onResponse later receives the reply keyed
 * by its URL.
 */
package bravetor.pipmirror.application;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import bravetor.pipmirror.constants.WebConstants;
import bravetor.pipmirror.splash_webservices.VolleyService;
import bravetor.pipmirror.splash_webservices.interfaces.VolleyResponseListener;
import bravetor.pipmirror.splash_webservices.models.Response;
import bravetor.pipmirror.splash_webservices.utils.TinyDB;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;

public class InstanceIdService extends IntentService implements VolleyResponseListener {

    TinyDB tinyDB;

    public InstanceIdService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // TinyDB is built here rather than in the constructor because the service has its Context
        // attached by the time onHandleIntent runs.
        tinyDB = new TinyDB(this);
        Log.e("TAG", "onHandleIntent: call");
        try {

            // getInstanceId returns at once and the listener runs later, so the catch below only
            // sees exceptions thrown while starting the lookup, not ones raised inside onComplete.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // On failure the problem is only logged; no request is sent and this
                            // branch does not call stopSelf.
                            if (!task.isSuccessful()) {
                                Log.w("TAG", "getInstanceId failed", task.getException());
                                return;
                            } else {
                                // Get new Instance ID token
                                String token = task.getResult().getToken();

                                String msg = "" + token;
                                Log.d("TAG", msg);
                                callWSToStoreToken(token);
                                // stopSelf is called as soon as PostMethod returns, so onResponse
                                // may arrive after the service has been asked to stop.
                                stopSelf();
                            }
                        }
                    });
        } catch (Exception e) {
            stopSelf();
        }
    }

    public void callWSToStoreToken(String token) {
        HashMap<String, String> headers = new HashMap<>();
        // Both values are sent as headers rather than a body; the token is exactly what Firebase
        // returned.
        headers.put("app_id", WebConstants.APP_ID);
        headers.put("token", token);
        VolleyService.PostMethod(WebConstants.beautyplus_xyz_Main_url + WebConstants.beautyplus_xyz_STORE_FCM_TOKEN, Response.class, headers, this);
    }

    @Override
    public void onResponse(Object response, String url, boolean isError, VolleyError error) {
        // The case label is the same compile-time concatenation used to build the request URL, so
        // replies to the token call match here; their content is not used.
        switch (url) {
            case WebConstants.beautyplus_xyz_Main_url + WebConstants.beautyplus_xyz_STORE_FCM_TOKEN:
                break;
        }
    }
}
