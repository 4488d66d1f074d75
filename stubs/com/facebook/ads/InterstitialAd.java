package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's full-screen ad. There are no ads to give here: every
 * load fails with "no fill", reported to the listener on the main thread, and there is never an ad
 * to show.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * The context and placement ID are ignored, while the library's class uses the placement ID to
     * request its ads.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean show() {
        return false;
    }
}
