/*
 * Starts MagicCamera under Robolectric and lets tests feed it preview frames and taps. prefs must
 * run before the constructor, which builds the activity and then fires the preview surface's
 * created and changed callbacks by hand. frame and tap then act on that running activity. get
 * reads the activity's private fields by reflection, and tap uses it to find where each control is
 * drawn.
 */
package bravetor.pipmirror.A_Activities.NewCamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import bravetor.pipmirror.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Runs MagicCamera as the app does, with Robolectric's camera: prefs set first, the preview
 * surface made, frames handed to the preview callback, taps on the controls it draws.
 */
class CameraRig {
    final ActivityController<MagicCamera> controller;
    final MagicCamera activity;

    /** Stores the camera's settings ("MAGICCAMERA_" keys without the prefix), intro off unless given. */
    static void prefs(String... keyValues) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("HEREYOUARE_MAGICCAMERA", Context.MODE_PRIVATE).edit();
        // Put first, so that an INTRODUCTION pair in keyValues overrides it.
        editor.putString("MAGICCAMERA_INTRODUCTION", "false");
        // keyValues alternate key and value, so an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString("MAGICCAMERA_" + keyValues[i], keyValues[i + 1]);
        }
        // commit writes at once, so the activity built afterwards reads these values.
        editor.commit();
    }

    CameraRig() {
        // frames are handed over as encoded images
        Camera.Parameters parameters = Camera.open(0).getParameters();
        parameters.setPreviewFormat(ImageFormat.JPEG);
        controller = Robolectric.buildActivity(MagicCamera.class).setup();
        activity = controller.get();
        // The preview surface is taken as the first child of the preview frame, so the test
        // depends on that layout order.
        SurfaceView preview = (SurfaceView) ((FrameLayout) activity.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Every registered callback is told that the surface exists and has the view's size, with
        // format 0.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
        }
    }

    Object get(String field) {
        try {
            Field f = MagicCamera.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(activity);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an AssertionError instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    int icon() {
        return (Integer) get("iconWidth");
    }

    Camera camera() {
        return (Camera) get("camera");
    }

    /** Hands a frame to the camera's preview callback, as a PNG (exact pixels). */
    void frame(Bitmap frame) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // PNG is lossless and ignores the quality of 100, so the callback receives the frame's
        // exact pixels once decoded.
        shadowOf(camera()).invokePreviewCallback(bytes.toByteArray());
    }

    /** Taps the middle of the control whose corner is at the fields nameX, nameY. */
    void tap(String name) {
        // Example: a control at 100, 40 with icons 64 px wide is tapped at 132, 72.
        int half = icon() / 2;
        tapAt((Integer) get(name + "X") + half, (Integer) get(name + "Y") + half);
    }

    void tapAt(float x, float y) {
        // Touches go to the first child of DrawLayout, where the controls are drawn.
        View demo = ((LinearLayout) activity.findViewById(R.id.DrawLayout)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and one place, so the view sees a tap with no movement.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        demo.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        demo.dispatchTouchEvent(up);
    }

    String pref(String key) {
        // Returns null when the key was never stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("HEREYOUARE_MAGICCAMERA",
                Context.MODE_PRIVATE).getString("MAGICCAMERA_" + key, null);
    }
}
