/*
 * A runner rather than a check. It launches one activity of the app under Robolectric against
 * StandInServer, runs the main looper for a set number of real seconds, then draws the decor view
 * twice and writes target/screen.png. The activity comes from -Dactivity or else from
 * firstLauncher; -Duri and -Dseconds (default 3) shape the run. The server is stopped only when
 * the run reaches its end.
 */
package bravetor.pipmirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import webservice.StandInServer;

/**
 * Starts the app under Robolectric with the stand-in web service, lets it run for a few seconds
 * and saves a PNG of its screen as target/screen.png. The activity is the first launcher's, or the one
 * named by -Dactivity; -Duri gives it the "uri" extra of an image file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The launcher entry that the manifest names first. */
    private static String firstLauncher(Application app) throws Exception {
        // Collects this package's launcher activities first. The manifest's activity list then
        // decides which one wins: the first declared, not the first the query returns.
        List<String> launchers = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0)) {
            launchers.add(info.activityInfo.name);
        }
        for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (launchers.contains(activity.name)) {
                return activity.name;
            }
        }
        // If no activity is a launcher, the run fails at once.
        throw new IllegalStateException("no launcher");
    }

    @Test
    public void start() throws Exception {
        StandInServer server = StandIn.startServer("stubs/webservice/service.json");
        // This is reported before the activity is built, because GPUImageView asks for it as it
        // builds.
        StandIn.reportGles2();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        String activity = System.getProperty("activity", "");
        if (activity.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app, firstLauncher(app));
        } else {
            // Class.forName throws if the named class is not on the test classpath.
            intent = new Intent(app, Class.forName(activity));
        }
        String uri = System.getProperty("uri", "");
        if (!uri.isEmpty()) {
            // The path is made absolute and turned into a file Uri string, the form the uri extra
            // carries.
            intent.putExtra("uri", Uri.fromFile(new File(uri).getAbsoluteFile()).toString());
        }
        // The class comes from the intent's component, so both branches reach the same build call.
        Activity started = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Long.getLong reads -Dseconds, defaulting to 3; for example, -Dseconds=5 runs for 5000
        // ms.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 3) * 1000;
        while (System.currentTimeMillis() < end) {
            // Like StandIn.idleUntil, each round advances both looper time and real time, so work
            // on other threads can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View screen = started.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // a first draw starts the cross-fades (as of a loaded image), which the second one shows ended
        screen.draw(new Canvas(bitmap));
        // One second of looper time lets the fades started by the first draw run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + started.getClass().getName() + "; screen saved as target/screen.png");
        server.stop();
    }
}
