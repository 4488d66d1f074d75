/*
 * Sends form posts through the application's shared request queue and reports each outcome through
 * one callback. A reply is parsed into the requested class. A parse failure and a network error
 * both report status false, and only the network error carries a VolleyError.
 */
package bravetor.pipmirror.splash_webservices;

import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.splash_webservices.interfaces.VolleyResponseListener;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

public class VolleyService {

    /**
     * Posts params as a form and hands the reply, parsed by Gson into cls, to the listener under
     * the same url string.
     */
    public static void PostMethod(final String url, final Class<?> cls, final HashMap<String, String> params,
                                  final VolleyResponseListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                Object parsed;
                try {
                    // A new Gson parses each reply. An empty body makes fromJson return null,
                    // which is still reported with status true.
                    parsed = new Gson().fromJson(body, cls);
                } catch (JsonParseException e) {
                    listener.onResponse(null, url, false, null);
                    return;
                }
                listener.onResponse(parsed, url, true, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(null, url, false, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        StyleInstaMirrorApplication.getInstance().addToRequestQueue(request);
    }
}
