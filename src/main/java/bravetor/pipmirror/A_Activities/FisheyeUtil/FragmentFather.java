/*
 * Base for editing fragments that build their views the way an activity does. onCreateView stores
 * the inflater and container and reads screen and image-area sizes from the SpcialActivity host.
 * It then calls initIntentParam, initContentView and measureNoAd in that order and returns
 * rootView, which a subclass sets by calling setContentView from initContentView. setResult,
 * setIntent and setIntentAndResult record what finish later hands to the host's onActivityResult
 * before the fragment removes itself.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bravetor.pipmirror.A_Activities.SpcialActivity;

public abstract class FragmentFather extends Fragment {
    private Intent intent;
    /**
     * Stays -1 until setIntentAndResult sets it; the result stays a cancel until setResult runs.
     */
    private int requestCode = -1;
    private int resultCode = Activity.RESULT_CANCELED;
    private ViewGroup container;
    private LayoutInflater inflater;

    protected View rootView;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it.
     */
    private Handler handler = new Handler();
    protected int screenWidthDp;
    protected int screenHeightDp;

    protected int imageContentWidth;
    protected int imageContentHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        FragmentActivity activity = getActivity();
        // getActivity already returns a FragmentActivity, so this passes for any attached host;
        // the cast then requires that host to be a SpcialActivity.
        if (activity instanceof FragmentActivity) {
            SpcialActivity context = (SpcialActivity) activity;
            screenWidthDp = context.getScreenWidthDp();
            screenHeightDp = context.getScreenHeightDp();

            imageContentWidth = context.getImageContentWidth();
            imageContentHeight = context.getImageContentHeight();
        }
        // Order matters: parameters first, then views, then measuring against the views just
        // built.
        initIntentParam();
        initContentView();
        measureNoAd();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected abstract void initIntentParam();

    protected abstract void initContentView();

    protected abstract void measureNoAd();

    protected void setContentView(int layoutId) {
        // attachToRoot is false because the view is returned to the framework, which adds it to
        // the container.
        rootView = inflater.inflate(layoutId, container, false);
    }

    protected Intent getIntent() {
        return intent;
    }

    public void setIntentAndResult(Intent intent, int requestCode) {
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    protected View findViewById(int id) {
        // Returns null until setContentView has run.
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    protected void setResult(int resultCode, Intent intent) {
        // Only the code is stored; the intent given here is not kept.
        this.resultCode = resultCode;
    }

    /**
     * The result reaches SpcialActivity; with no setResult, as after a Back with no save, it is a
     * cancel. Removal runs 200 ms later, and failures are only printed.
     */
    protected void finish() {
        final FragmentActivity activity = getActivity();
        // Calls the host's onActivityResult directly, as if an activity had returned; codes other
        // than OK or CANCELED are not reported.
        if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && activity instanceof SpcialActivity) {
            ((SpcialActivity) activity).onActivityResult(requestCode, resultCode, intent);
        }
        if (handler != null) {
            // The activity is captured before the delay, so the removal uses it even if the
            // fragment has been detached by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

                        fragmentTransaction.remove(FragmentFather.this);
                        fragmentTransaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    protected void showProcessDialog() {
        FragmentActivity context = getActivity();
        if (context instanceof SpcialActivity) {
            ((SpcialActivity) context).showProcessDialog();
        }
    }

    protected void dismissProcessDialog() {
        FragmentActivity context = getActivity();
        if (context instanceof SpcialActivity) {
            ((SpcialActivity) context).dismissProcessDialog();
        }
    }
}
