/*
 * Exercises the SystemUtils module the page calls: it is built without any activity, yet its
 * window, orientation, sensor and toast calls must land on the entry activity launched before each
 * test. Tests check the result on the activity's window and orientation, on local broadcasts sent
 * for sensed rotation, and on Robolectric's record of shown toasts.
 */
package cn.com.prirarix.rcd.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.prirarix.rcd.uws.AppStartTest;
import cn.com.prirarix.rcd.uws.LocalPandoraEntryActivity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's SystemUtils calls act on the activity in the foreground, which the app's
 * lifecycle callbacks hand to it on every resume.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    private LocalPandoraEntryActivity activity;
    /**
     * Built once per test instance before start() runs, with no activity passed in, so every call
     * must find the foreground activity itself.
     */
    private final SystemUtils module = new SystemUtils();

    @Before
    public void start() throws Exception {
        activity = AppStartTest.launch().get();
    }

    @Test
    public void windowCallsActOnForegroundActivity() {
        // The default phone qualifiers are not a pad; switching the configuration to an xlarge
        // 800x1280 dp screen makes isPad() true with the same module.
        assertFalse(module.isPad());
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-xlarge");
        assertTrue(module.isPad());
        // Robolectric's default screen has no navigation bar height to report, so 0 is expected.
        assertEquals(0, module.getNavigationBarHeight());

        module.setFullScreen(true);
        int bars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        // Full screen clears both the status bar and navigation bar bits from the requested
        // visible types; turning it off requests both again.
        assertEquals(0, activity.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);
        module.setFullScreen(false);
        assertEquals(bars, activity.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);

        module.setWindowSecure(true);
        // Secure mode is checked on the window attributes flag, set and then cleared.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        module.setWindowSecure(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void lockOrientationLocksOrFollowsTheSensor() {
        module.lockOrientation("landscape-primary");
        // "landscape-primary" maps to plain landscape and "portrait-secondary" to reverse
        // portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        module.lockOrientation("portrait-secondary");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
        // An unknown value unlocks: the user's rotation.
        module.lockOrientation("sideways");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
    }

    @Test
    public void unlockedOrientationIsBroadcastWhileAutoRotateIsOff() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // An accelerometer is registered and system auto-rotate is switched off, the case in which
        // unlocked orientation is reported by broadcast.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        List<Integer> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast's "orientation" extra is recorded, -1 if it is missing.
                broadcasts.add(intent.getIntExtra("orientation", -1));
            }
        }, new IntentFilter("cn.com.prirarix.rcd.change.orientation"));

        // "none" unlocks the orientation, so the module starts reporting tilts from the sensor.
        module.lockOrientation("none");
        tilt(sensors, accelerometer, -9.8f); // device turned to its left: 90°
        tilt(sensors, accelerometer, -9.8f); // no change, no broadcast
        tilt(sensors, accelerometer, 9.8f);  // to its right: 270°
        module.lockOrientation("portrait-primary");
        tilt(sensors, accelerometer, -9.8f); // locked: not reported
        // Queued main-looper work, such as local broadcast delivery, runs here before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The repeated 90° and the tilt made after locking to portrait produce nothing, leaving
        // two broadcasts.
        assertEquals(List.of(90, 270), broadcasts);
    }

    private static void tilt(SensorManager sensors, Sensor accelerometer, float x) {
        // Only the x axis carries gravity here: -9.8 and 9.8 are the two sideways tilts used
        // above, with high accuracy and a zero timestamp.
        SensorEvent event = new SensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, new float[]{x, 0f, 0f});
        // The shadow sensor manager passes the event to every listener registered on it, including
        // the module's.
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    @Test
    public void toastPicksLayoutByColourAndNeedsText() {
        JSONObject call = new JSONObject();
        call.put("color", "#DD524D");
        module.toast(call);
        // A colour with no content shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());

        call.put("content", "saved");
        module.toast(call);
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a TextView as its whole view, so its text and colour are read straight
        // from it.
        TextView text = (TextView) toast.getView();
        assertEquals("saved", text.getText().toString());
        // "#DD524D" selects the error style's text colour.
        assertEquals(activity.getColor(R.color.toast_error_text_color), text.getCurrentTextColor());

        // A colour of none of the three: the success style.
        call.put("color", "#123456");
        module.toast(call);
        text = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(activity.getColor(R.color.toast_success_text_color), text.getCurrentTextColor());

        // No colour at all: the success style as well.
        call.remove("color");
        module.toast(call);
        // Three toasts count as shown: the call without content added none.
        assertEquals(3, ShadowToast.shownToastCount());
        text = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(activity.getColor(R.color.toast_success_text_color), text.getCurrentTextColor());
    }
}
