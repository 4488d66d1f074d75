/*
 * Shows an exit screen that asks a web service for a "you may like" list and fills a vertical list
 * with the results. A progress bar is shown and the content hidden until onResponse runs.
 * onResponse then reveals the content whatever the outcome, with a toast on failure. The request
 * is sent only when Utility.isConnected reports a connection. Otherwise nothing here hides the
 * progress bar.
 */
package bravetor.pipmirror.Activities;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import bravetor.pipmirror.R;
import bravetor.pipmirror.adapter.Three_Adp;
import bravetor.pipmirror.splash_webservices.VolleyService;
import bravetor.pipmirror.splash_webservices.interfaces.VolleyResponseListener;
import bravetor.pipmirror.splash_webservices.models.ExitScreenResponseBean;
import bravetor.pipmirror.splash_webservices.utils.TinyDB;
import bravetor.pipmirror.splash_webservices.utils.Utility;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExitscreenActivity extends AppCompatActivity implements VolleyResponseListener {

    private static final String TAG = ExitscreenActivity.class.getSimpleName();
    private String path;
    private TinyDB tinyDB;
    private RecyclerView recyclerView3;
    private Three_Adp adapter_three;
    private LinearLayoutManager layoutManager;
    private List<ExitScreenResponseBean.YoumaylikeBean> result_cs = new ArrayList<>();
    private ProgressBar pb;
    private NestedScrollView scrollView;
    private int width, height;
    private CardView cv3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exitscreen);

        tinyDB = new TinyDB(ExitscreenActivity.this);
        setupControls();
    }

    private void setupControls() {
        path = "https://play.google.com/store/apps/details?id=" + getPackageName();
        tinyDB = new TinyDB(ExitscreenActivity.this);
        pb = findViewById(R.id.pb);
        scrollView = findViewById(R.id.scrollView);

        //get dimensions
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The screen size sets the list sizes passed to Three_Adp. For 1920 by 1080 pixels these
        // are 1920 / 7.75, cut to 247, and 1080 / 1.05, cut to 1028.
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        recyclerView3 = findViewById(R.id.rv_3);
        cv3 = findViewById(R.id.card3);
        layoutManager = new LinearLayoutManager(ExitscreenActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView3.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ExitscreenActivity.this,
                DividerItemDecoration.VERTICAL);
        recyclerView3.addItemDecoration(dividerItemDecoration);
        // initGlobal runs right after the request is queued. If it ran after onResponse, it would
        // hide the loaded content again.
        callWStoGetExitData();
        initGlobal();
    }

    private void callWStoGetExitData() {
        if (Utility.isConnected(ExitscreenActivity.this)) {
            // For POST Method
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("app_id", "YOUR_APP_ID");
            params.put("screen_id", "2");
            // This URL must match the case label in onResponse exactly, since responses are routed
            // by comparing the URL string.
            VolleyService.PostMethod("http://api.example/service1/exit_screen/", ExitScreenResponseBean.class, params, ExitscreenActivity.this);
        }
    }

    private void initGlobal() {
        pb.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Object response, String url, boolean isResult, VolleyError error) {

        switch (url) {
            // For POST Method
            case "http://api.example/service1/exit_screen/":

                // There are three failure paths. A status other than "true" shows the server and
                // internet messages. A response of the wrong type, or isResult false, shows only
                // the internet message.
                if (isResult) {
                    if (response instanceof ExitScreenResponseBean) {
                        ExitScreenResponseBean data = (ExitScreenResponseBean) response;
                        if (data.getStatus().equals("true")) {
                            result_cs = data.getYoumaylike();
                            adapter_three = new Three_Adp(ExitscreenActivity.this,
                                    (int) (height / 7.75),
                                    (int) (width / 1.05), result_cs);
                            recyclerView3.setAdapter(adapter_three);

                            // An empty list hides the card that holds the list.
                            if (result_cs.size() == 0) {
                                cv3.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(ExitscreenActivity.this,
                                    getString(R.string.msg_server_connection) + "\n" + getString(R.string.msg_internet_connection),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ExitscreenActivity.this,
                                getString(R.string.msg_internet_connection),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ExitscreenActivity.this,
                            getString(R.string.msg_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
                // This runs on success and failure alike, so the progress bar never stays up after
                // a response.
                scrollView.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                break;
        }
    }
}
