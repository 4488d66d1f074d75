package bravetor.pipmirror;

import android.app.Activity;

/**
 * Base of the home screen.
 */
public abstract class ActivityFather extends Activity {
}
