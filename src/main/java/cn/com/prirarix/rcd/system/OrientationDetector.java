/*
 * Maps sensor angles from OrientationEventListener into 0, 90 and 270 degree buckets and passes
 * changes to an OrientationListener; it also locks the activity's screen orientation on request. A
 * report is sent only when lockOrientation has set SCREEN_ORIENTATION_USER, the bucket differs
 * from the last one, and system auto-rotate is off.
 */
package cn.com.prirarix.rcd.system;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;

public class OrientationDetector extends OrientationEventListener {

    private final Activity activity;
    private final OrientationListener orientationListener;
    /**
     * The last bucket seen, or -1 after an unknown angle, so the next known angle counts as a
     * change.
     */
    private int currentOrientation = -1;
    private static final int ANGLE_RANGE = 45;
    /**
     * Starts at 0, the value of SCREEN_ORIENTATION_LANDSCAPE, so no reports are sent before
     * lockOrientation selects the user mode.
     */
    private int lockOrientation;

    interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    public OrientationDetector(Activity activity, OrientationListener listener) {
        super(activity);
        this.activity = activity;
        this.orientationListener = listener;
    }

    @UniJSMethod
    public void lockOrientation(String orientationStr) {
        try {
            // Any string other than the four names, e.g. "any", keeps the user mode and so
            // re-enables reports. A null string throws after this assignment, so reports resume
            // but the activity's requested orientation is not changed.
            lockOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
            switch (orientationStr) {
                case "portrait-primary":
                    lockOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case "portrait-secondary":
                    lockOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case "landscape-primary":
                    lockOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case "landscape-secondary":
                    lockOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
            }
            activity.setRequestedOrientation(lockOrientation);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onOrientationChanged(int angle) {
        if (activity != null && !activity.isFinishing()) {
            int previousOrientation = currentOrientation;
            int orientation;

            // Angles strictly between 135 and 225 are ignored, as are the exact boundaries 45,
            // 135, 225 and 315, which match no range.
            if (angle == -1) {
                currentOrientation = -1;
                return;
            } else if (angle > 360 - ANGLE_RANGE || angle < ANGLE_RANGE) {
                orientation = 0; // 正向
            } else if (angle > ANGLE_RANGE && angle < 90 + ANGLE_RANGE) {
                orientation = 90; // 左向
            } else if (angle > 180 - ANGLE_RANGE && angle < 180 + ANGLE_RANGE) {
                return; // 反向, 该区间不处理
            } else if (angle > 270 - ANGLE_RANGE && angle < 270 + ANGLE_RANGE) {
                orientation = 270; // 右向
            } else {
                return; // 其他情况不处理
            }
            currentOrientation = orientation;

            // The bucket is updated before the lock check, so after unlocking only a real change
            // triggers a report.
            if (lockOrientation != ActivityInfo.SCREEN_ORIENTATION_USER) {
                return;
            }
            if (previousOrientation != currentOrientation) {
                try {
                    // A report is sent only when the auto-rotate setting reads 0; a missing
                    // setting prints a stack trace and sends nothing.
                    int isAutoRotateOn = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    if (isAutoRotateOn == 0 && orientationListener != null) {
                        orientationListener.onOrientationChanged(currentOrientation);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
