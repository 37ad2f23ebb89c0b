/*
 * Measures the soft keyboard height for an Activity and reports it to a registered
 * KeyboardHeightListener. It is a zero-width, full-height PopupWindow in resize mode over the
 * content view, so its visible frame shrinks when the keyboard opens. Below Android 11, each
 * global layout of the popup restarts a 100 ms Timer whose keyboardHeightTask derives the height
 * from that frame. From Android 11, a window-insets listener on the decor view reports the IME
 * inset instead. start shows the popup once the content view is attached, and close restores the
 * soft input mode and detaches both listeners.
 */
package cn.com.prirarix.rcd.system;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyboardHeightUtils extends PopupWindow {

    private final View popupView;
    private final View parentView;
    private final Activity activity;
    private KeyboardHeightListener mListener;
    private final int softInputMode;
    private Timer keyboardTimer;
    private final SystemUtils systemUtils = new SystemUtils();
    /**
     * The first visible-frame bottom seen in each orientation, cached once and then used as the
     * full display height for that orientation.
     */
    private int portraitStatusBarHeight = 0;
    private int landscapeStatusBarHeight = 0;
    /**
     * Kept in a field so close removes the same listener instance the constructor added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = this::handleOnGlobalLayout;
    private static final Logger LOGGER = LoggerFactory.getLogger(KeyboardHeightUtils.class);

    /**
     * Runs on the Timer thread 100 ms after the last layout pass. The height is the root view
     * height minus the visible frame bottom: a root of 2400 with a bottom of 1500 gives 900.
     */
    private class keyboardHeightTask extends TimerTask {
        @Override
        public void run() {
            Point screenSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
            Rect rect = new Rect();
            popupView.getWindowVisibleDisplayFrame(rect);
            LOGGER.info("DesktopView handleOnGlobalLayout screenH: " + screenSize.y + ", top: " + rect.top + ", bottom: " + rect.bottom);
            int keyboardHeight = parentView.getRootView().getHeight() - rect.bottom;
            int displayHeight;
            // Portrait when the screen is taller than wide; each orientation keeps its own cached
            // bottom because the frames differ.
            if (screenSize.y > screenSize.x) {
                if (portraitStatusBarHeight == 0) {
                    portraitStatusBarHeight = rect.bottom;
                }
                displayHeight = portraitStatusBarHeight;
            } else {
                if (landscapeStatusBarHeight == 0) {
                    landscapeStatusBarHeight = rect.bottom;
                }
                displayHeight = landscapeStatusBarHeight;
            }
            LOGGER.info("DesktopView handleOnGlobalLayout displayHeight: " + displayHeight);
            // When the screen is shorter than the cached full frame bottom, the frame's top offset
            // is added to the height as well.
            if (screenSize.y < displayHeight) {
                keyboardHeight += rect.top;
            }
            // Anything up to the navigation bar height counts as no keyboard: a root of 2400, a
            // bottom of 2270 and a 130 bar give 130, reported as 0.
            if (keyboardHeight <= systemUtils.getNavigationBarHeight()) {
                keyboardHeight = 0;
            } else {
                // 软键盘高度不为0 但是窗口高度无变化 这里将键盘高度设置为0
                if (screenSize.y == rect.bottom) {
                    keyboardHeight = 0;
                }
            }
            notifyKeyboardHeightChanged(keyboardHeight);
        }
    }

    public KeyboardHeightUtils(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.keyboard_popup_window, null, false);
        setContentView(popupView);
        // 获取当前的软键盘规则
        softInputMode = getSoftInputMode();
        // Resize mode with always-visible input makes the popup frame follow the keyboard; the
        // earlier mode was saved just above so close can restore it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        parentView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup invisible, while full height lets its frame bottom track the
        // keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The insets listener is installed on every version but acts only from Android 11; the
        // layout listener below covers older versions.
        handleAbove31();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            popupView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public void start() {
        // Without a window token the content view is not attached yet and the popup cannot be
        // shown, so this call does nothing and a later call is needed.
        if (parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // Clearing the listener first stops a pending timer task or insets callback from reporting
        // after close.
        mListener = null;
        setSoftInputMode(softInputMode);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            popupView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
            keyboardTimer = null;
        }
        // Removes the insets listener that handleAbove31 set on the decor view.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        dismiss();
    }

    public void registerKeyboardHeightListener(KeyboardHeightListener listener) {
        mListener = listener;
    }

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }

    @SuppressWarnings("unused")
    private boolean isShowIME() {
        boolean isShowIME = false;
        try {
            WindowInsetsCompat windowInsetsCompat = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
            if (windowInsetsCompat != null) {
                isShowIME = windowInsetsCompat.isVisible(WindowInsetsCompat.Type.ime());
            }
        } catch (Exception e) {
            LOGGER.info("isShowIME..." + e.getMessage());
        }
        LOGGER.info("isShowIME..." + isShowIME);
        return isShowIME;
    }

    private int getIMEHeight() {
        int bottom = 0;
        try {
            WindowInsetsCompat windowInsetsCompat = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
            if (windowInsetsCompat != null) {
                Insets systemBars = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime());
                bottom = systemBars.bottom;
            }
        } catch (Exception e) {
            LOGGER.info("getIMEHeight..." + e.getMessage());
        }
        LOGGER.info("getIMEHeight..." + bottom);
        return bottom;
    }

    private void handleAbove31() {
        // The listener returns the insets unchanged, so they still reach the views below.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 获取IME窗口关于底部的插入
                int imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
                // 获取导航栏关于底部的插入
                boolean hasNavigationBar = insets.isVisible(WindowInsetsCompat.Type.navigationBars())
                        && insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0;
                int naviHeight = systemUtils.getNavigationBarHeight();
                System.out.println("DesktopView setOnApplyWindowInsetsListener , hasNavigationBar: " + hasNavigationBar + ", imeVisible: " + imeVisible + ", imeHeight: " + imeHeight + ", naviHeight: " + naviHeight);
                // A hidden IME with no inset switches the activity back to full screen through
                // SystemUtils.
                if (!imeVisible && imeHeight == 0) {
                    systemUtils.setFullScreen(true);
                }
                if (mListener != null) {
                    // 输入法可见但高度过小时, 按导航栏高度或1上报
                    if (imeVisible && imeHeight - naviHeight < 50) {
                        // A visible IME whose inset exceeds the nav bar by under 50 px is reported
                        // as the nav bar height when a bar is present, otherwise as 1. An inset of
                        // 130 with a 130 bar gives 130, and an inset of 20 with a zero nav height
                        // gives 1.
                        if ((hasNavigationBar || imeHeight == naviHeight) && naviHeight > 0) {
                            imeHeight = naviHeight;
                        } else {
                            imeHeight = 1;
                        }
                    }
                    mListener.onKeyboardHeightChanged(imeHeight);
                }
            }
            return insets;
        });
    }

    /**
     * Each layout pass cancels the pending timer and schedules a new one, so only the last pass
     * within 100 ms takes a measurement.
     */
    private void handleOnGlobalLayout() {
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        keyboardTimer = new Timer();
        keyboardHeightTask task = new keyboardHeightTask();
        keyboardTimer.schedule(task, 100);
    }

    /**
     * Reads mListener once into a local, since the timer thread may run while close clears the
     * field.
     */
    private void notifyKeyboardHeightChanged(int height) {
        KeyboardHeightListener listener = mListener;
        if (listener != null) {
            listener.onKeyboardHeightChanged(height);
        }
    }
}
