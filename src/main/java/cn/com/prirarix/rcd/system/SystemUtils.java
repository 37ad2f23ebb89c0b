/*
 * Exposes device and window helpers to uni-app JavaScript through the UniModule base. They all act
 * on the Context last passed to setContext, which is held weakly in a static field;
 * LocalApplication calls setContext from onActivityResumed, so the target is the foreground
 * Activity. Most helpers check that reference first and skip their work, or return false or 0,
 * when it is unset or already collected. The inset, full-screen, secure-window and toast methods
 * run inside try blocks, while the orientation detector and the vibrator are created lazily and
 * cached for the module instance.
 */
package cn.com.prirarix.rcd.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastParams;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.CustomToastStyle;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemUtils extends UniModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemUtils.class);

    /**
     * Static so that setContext, which needs no module instance, reaches every SystemUtils object;
     * weak so that the last resumed Activity can still be collected after it is destroyed.
     */
    private static WeakReference<Context> contextWeakReference;

    /**
     * Created by the first lockOrientation call that finds a context and then reused, so it stays
     * bound to the Activity that was current at that first call.
     */
    private OrientationDetector orientationDetector;

    private Vibrator vibrator;

    /**
     * Each call replaces the previous target; nothing here clears it, so a destroyed Activity
     * stays reachable only until the garbage collector clears the weak reference.
     */
    public static void setContext(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    @UniJSMethod(uiThread = false)
    public boolean isPad() {
        boolean isPad = false;
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            Context context = contextWeakReference.get();
            // First test: the configuration's screen size class is LARGE or XLARGE, so a
            // low-density tablet can qualify even if the physical size works out below 7 inches.
            isPad = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Physical width and height in inches come from pixels divided by dots per inch. For
            // example, 1080 px at 420 dpi is about 2.57 in and 2340 px at 420 dpi is about 5.57
            // in, giving a diagonal of about 6.14 in.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);// 屏幕尺寸
            // The result is false only when both tests fail: a small size class and a diagonal
            // under 7 inches. The 6.14 in phone above stays false unless its layout is LARGE.
            if (!isPad && screenInches < 7.0) {
                isPad = false;
            } else {
                isPad = true;
            }
        }
        LOGGER.info("isPad..." + isPad);
        return isPad;
    }

    @UniJSMethod(uiThread = false)
    public int getNavigationBarHeight() {
        LOGGER.info("getNavigationBarHeight...");
        int navigationBarHeight = 0;
        try {
            if (contextWeakReference != null && contextWeakReference.get() != null) {
                View decorView = ((Activity) contextWeakReference.get()).getWindow().getDecorView();
                WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(decorView);
                if (windowInsets != null) {
                    // Ignoring visibility gives the bar's reserved height even while full screen
                    // hides it. A bar docked on the left or right reports 0 here, because only the
                    // bottom inset is read.
                    Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars());
                    navigationBarHeight = insets.bottom;
                }
            }
        } catch (Exception e) {
        }
        LOGGER.info("getNavigationBarHeight...return " + navigationBarHeight);
        return navigationBarHeight;
    }

    public boolean isShowNavigationBar() {
        boolean show = false;
        try {
            if (contextWeakReference != null && contextWeakReference.get() != null) {
                View decorView = ((Activity) contextWeakReference.get()).getWindow().getDecorView();
                WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(decorView);
                // Needs both a visible bar and a non-zero current bottom inset, so a hidden bar or
                // one placed at the side yields false.
                if (windowInsets != null && windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) && windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0) {
                    show = true;
                }
            }
        } catch (Exception e) {
            LOGGER.info("isShowNavigationBar..." + e.getMessage());
        }
        LOGGER.info("isShowNavigationBar..." + show);
        return show;
    }

    /**
     * 设置全屏
     */
    @UniJSMethod
    public void setFullScreen(boolean enable){
        LOGGER.info("setFullScreen..." + enable);
        try {
            if (contextWeakReference != null && contextWeakReference.get() != null) {
                Activity activity = ((Activity) contextWeakReference.get());
                Window window = activity.getWindow();
                // API 30 (Android 11) added WindowInsetsController, so older devices fall back to
                // the deprecated system UI visibility flags.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    setFullScreenBelow11(window, enable);
                } else {
                    setFullScreenAbove11(window, enable);
                }
            }
        } catch (Exception e) {
            LOGGER.info("setFullScreen..." + e.getMessage());
        }
    }

    private void setFullScreenAbove11(Window window, boolean enable) {
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(window, window.getDecorView());
        if (windowInsetsController != null) {
            if (enable) {
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
                // Swiping an edge shows the bars briefly over the content and hides them again,
                // without leaving full-screen mode.
                windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } else {
                windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
            }
        }
    }

    private void setFullScreenBelow11(Window window, boolean enable) {
        View decorView = window.getDecorView();
        if (enable) {
            // The LAYOUT flags let the content draw behind where the bars were, and
            // IMMERSIVE_STICKY keeps the bars auto-hiding after a swipe reveals them.
            int uiOptions =
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag set above, including the
            // layout ones, and the content goes back to laying out between the bars.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @UniJSMethod
    public void setWindowSecure(boolean enable){
        LOGGER.info("setWindowSecure..." + enable);
        try {
            if (contextWeakReference != null && contextWeakReference.get() != null) {
                Activity activity = ((Activity) contextWeakReference.get());
                Window window = activity.getWindow();
                if (enable) {
                    // The current window flags are read first, so asking for the state the window
                    // is already in returns without touching the window. FLAG_SECURE blocks
                    // screenshots and display on non-secure screens.
                    if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == WindowManager.LayoutParams.FLAG_SECURE) {
                        return;
                    }
                    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                        return;
                    }
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 调整屏幕旋转方向
     */
    @UniJSMethod
    public void lockOrientation(final String type){
        LOGGER.info("setOrientation..." + type);
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            final Context context = contextWeakReference.get();
            if (orientationDetector == null) {
                // Each orientation change is sent as a local broadcast with action
                // cn.com.prirarix.rcd.change.orientation and an int extra "orientation", so
                // receivers in this process can react without a reference to this module.
                orientationDetector = new OrientationDetector((Activity) context, new OrientationDetector.OrientationListener() {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        LOGGER.info("OrientationDetector...onOrientationChanged");
                        Intent intent = new Intent();
                        intent.setAction("cn.com.prirarix.rcd.change.orientation");
                        intent.putExtra("orientation", orientation);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
                // The detector starts listening only when canDetectOrientation is true; otherwise
                // it stays disabled, and lockOrientation below is still called on it.
                if (orientationDetector.canDetectOrientation()) {
                    LOGGER.info("OrientationDetector...enable");
                    orientationDetector.enable();
                } else {
                    LOGGER.info("OrientationDetector...disable");
                    orientationDetector.disable();
                }
            }
        }
        // This runs even when the context has been cleared, as long as a detector was created
        // earlier, so later calls keep reaching the first Activity's detector.
        if (orientationDetector != null) orientationDetector.lockOrientation(type);
    }

    public void vibrate() {
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            Context context = contextWeakReference.get();
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // One 50 ms pulse; the service is looked up only once per module instance.
            vibrator.vibrate(50L);
        }
    }

    @UniJSMethod
    public void toast(JSONObject jsonObject) {
        LOGGER.info("toast..." + jsonObject.toJSONString());
        try {
            if (contextWeakReference != null && contextWeakReference.get() != null) {
                Context context = contextWeakReference.get();
                // A missing or empty "content" shows nothing.
                String content = jsonObject.getString("content");
                if (!TextUtils.isEmpty(content)) {
                    String color = jsonObject.getString("color");
                    int layout = R.layout.toast_success;
                    // The requested colour is compared, ignoring case, with the #rrggbb form of
                    // three colour resources to choose a layout. For example, a resource colour of
                    // 0xFF0A0B0C becomes "#0a0b0c", which matches "#0A0B0C". A missing colour, or
                    // one that matches none of them, keeps the success layout.
                    if (color == null || color.equalsIgnoreCase(Color_16(context.getResources().getColor(R.color.toast_success_text_color)))) {
                        layout = R.layout.toast_success;
                    } else if (color.equalsIgnoreCase(Color_16(context.getResources().getColor(R.color.toast_warn_text_color)))) {
                        layout = R.layout.toast_warn;
                    } else if (color.equalsIgnoreCase(Color_16(context.getResources().getColor(R.color.toast_error_text_color)))) {
                        layout = R.layout.toast_error;
                    }
                    ToastParams toastParams = new ToastParams();
                    toastParams.text = content;
                    toastParams.style = new CustomToastStyle(layout);
                    Toaster.show(toastParams);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds "#rrggbb" from the colour's red, green and blue channels and drops alpha, so colours
     * that differ only in transparency compare as equal.
     */
    private String Color_16(int color){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("#");
        String red = Integer.toHexString(Color.red(color));
        // Integer.toHexString gives no leading zero, so a channel below 16 is padded; red 10 gives
        // "a", which becomes "0a".
        if (red.length() == 1){
            stringBuffer.append("0");
        }
        stringBuffer.append(red);
        String green = Integer.toHexString(Color.green(color));
        if (green.length() == 1){
            stringBuffer.append("0");
        }
        stringBuffer.append(green);
        String blue = Integer.toHexString(Color.blue(color));
        if (blue.length() == 1){
            stringBuffer.append("0");
        }
        stringBuffer.append(blue);
        return stringBuffer.toString();
    }

}
