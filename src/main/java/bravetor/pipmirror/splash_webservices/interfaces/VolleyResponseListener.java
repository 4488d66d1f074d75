/*
 * Defines the single callback that VolleyService.PostMethod uses for both replies and failures.
 */
package bravetor.pipmirror.splash_webservices.interfaces;

import com.android.volley.VolleyError;

/**
 * One listener can serve several posts by checking the url it is handed back.
 */
public interface VolleyResponseListener {
    /**
     * Called on the main thread with the parsed reply and the url that was posted to; status is
     * true on success, and error is set when the request failed.
     */
    void onResponse(Object response, String url, boolean status, VolleyError error);
}
