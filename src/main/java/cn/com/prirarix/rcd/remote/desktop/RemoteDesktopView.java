/*
 * Embeds a remote desktop view in a uni-app component and bridges it to JavaScript. Calls from JS
 * such as connect, key, gesture, resolution and quality are forwarded to a desk controller that is
 * created on the host activity. Session state, diagnostics, mouse feedback, keyboard height and
 * window size go back to JS as events, and every event passes through sendEvent onto the main
 * thread. Activity callbacks drive a private lifecycle owner and the controller's resume and
 * suspend hooks. screenInfo, the keyboard fields and isExit are shared across calls.
 * initComponentHostView must run before any other method, exit disconnects the session, and finish
 * destroys the lifecycle and drops the controller.
 */
package cn.com.prirarix.rcd.remote.desktop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.prirarix.rcd.system.AESEncrypt;
import cn.com.prirarix.rcd.system.KeyboardHeightUtils;
import cn.com.prirarix.rcd.system.SystemUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.prirarix.est.deskkit.bean.EstDeskQualityParams;
import com.prirarix.est.deskkit.bean.EstDeskResolution;
import com.prirarix.est.deskkit.bean.EstSessionDiagnosticInfo;
import com.prirarix.est.deskkit.bean.EstSessionParams;
import com.prirarix.est.deskkit.bean.EstSessionRemoteDiagnosticInfo;
import com.prirarix.est.deskkit.components.communication.consts.EstKeyAction;
import com.prirarix.est.deskkit.components.communication.consts.EstKeyCode;
import com.prirarix.est.deskkit.components.communication.consts.EstMouseAction;
import com.prirarix.est.deskkit.components.communication.consts.EstMouseButtonState;
import com.prirarix.est.deskkit.components.communication.consts.EstMouseFeedbackType;
import com.prirarix.est.deskkit.components.communication.event.EstDeskAsciiEvent;
import com.prirarix.est.deskkit.components.communication.event.EstDeskContentEvent;
import com.prirarix.est.deskkit.components.communication.event.EstDeskKeyboardEvent;
import com.prirarix.est.deskkit.components.communication.event.EstDeskMonitorResolutionInfo;
import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseEvent;
import com.prirarix.est.deskkit.components.communication.event.EstDeskSetResolutionEvent;
import com.prirarix.est.deskkit.components.communication.event.EstDeskUpdateResolutionEvent;
import com.prirarix.est.deskkit.components.communication.event.EstDeskUpdateResolutionListEvent;
import com.prirarix.est.deskkit.components.communication.event.EstSessionGetRemoteDiagnosticInfoEvent;
import com.prirarix.est.deskkit.components.communication.event.EstSessionUpdateRemoteDiagnosticInfoEvent;
import com.prirarix.est.deskkit.consts.EstDeskGestureType;
import com.prirarix.est.deskkit.consts.EstDeskSessionState;
import com.prirarix.est.deskkit.mvp.base.EstLifecycleOwner;
import com.prirarix.est.deskkit.mvp.ui.EstDeskView;
import com.prirarix.est.deskkit.openapi.EstDeskFactory;
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskController;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements RemoteDesktopManager.ConfigurationChanged and registers itself with the manager in
 * initComponentHostView, so configuration changes arrive in onConfigurationChanged.
 */
@SuppressWarnings("unused")
public class RemoteDesktopView extends UniComponent<EstDeskView> implements RemoteDesktopManager.ConfigurationChanged {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDesktopView.class);

    /**
     * Passed to EstDeskFactory.createController. It is not tied to the activity:
     * initComponentHostView, the activity callbacks below and finish (ON_DESTROY) move its state
     * by hand.
     */
    private final EstLifecycleOwner lifecycleOwner = new EstLifecycleOwner();
    /**
     * The size stays null until initSize first runs. Later code that calls getSize() without a
     * check (sendKeyboardHeight, the gesture and mouse conversions) relies on measurement having
     * happened already.
     */
    private final ScreenInfo screenInfo = new ScreenInfo();
    /**
     * Main-looper handler used for every JS event, the delayed full-screen restore, and the two
     * delayed steps in onConfigurationChanged.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Action names handled only through LocalBroadcastManager in initBroadcastReceiver, so only
     * broadcasts sent inside this app process reach the receiver.
     */
    private static final String ACTION_ADD_KEYBOARD = "cn.com.prirarix.rcd.add.keyboard";
    private static final String ACTION_REMOVE_KEYBOARD = "cn.com.prirarix.rcd.remove.keyboard";
    private static final String ACTION_ADD_MOUSE = "cn.com.prirarix.rcd.add.mouse";
    private static final String ACTION_REMOVE_MOUSE = "cn.com.prirarix.rcd.remove.mouse";

    private static final String ACTION_CHANGE_ORIENTATION = "cn.com.prirarix.rcd.change.orientation";

    private boolean isPause = false;
    /**
     * Set only by exit() and never reset. Once true, most JS methods return early, full screen is
     * no longer restored, and controller configuration changes are skipped.
     */
    private boolean isExit = false;
    /**
     * Last known hard-keyboard state. The keyboard listener compares it with the current state to
     * detect a keyboard being attached.
     */
    private boolean hasKeyboardDevice = false;
    private final SystemUtils systemUtils = new SystemUtils();
    /**
     * Last reported keyboard height in scaled units, not pixels. While it is 0,
     * changeKeyboard(false) does nothing.
     */
    private int lastKeyboardHeight = 0;
    /**
     * Null until changeKeyboard(true) runs. While null, sendKeyboardHeight reports nothing.
     * Afterwards it holds the last x/width/y/height sent, which onConfigurationChanged reads back.
     */
    private JSONObject lastKeyboardEvent = null;
    /**
     * SystemClock.uptimeMillis of the last input sent by clickKey, used to space key events that
     * follow each other quickly.
     */
    private long sendKeyEventTime = 0;

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        systemUtils.setFullScreen(true);
        isPause = false;

        LOGGER.info("onActivityResume");
        lifecycleOwner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        if (estDeskController != null) {
            estDeskController.onEstDeskResume();
            estDeskController.onEstDeskAudioRecordResume();
            estDeskController.onEstDeskAudioPlaybackResume();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        systemUtils.setFullScreen(false);
        isPause = true;
        LOGGER.info("onActivityPause");
        lifecycleOwner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);


        if (estDeskController != null) {
            estDeskController.onEstDeskAudioRecordSuspend();
            estDeskController.onEstDeskAudioPlaybackSuspend();
            if (isPause) {
                estDeskController.onEstDeskSuspend();
            }
        }
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        LOGGER.info("onActivityStart");

        lifecycleOwner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        LOGGER.info("onActivityStop");
        lifecycleOwner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * Both constructors only delegate to UniComponent. Setup happens in initComponentHostView.
     */
    public RemoteDesktopView(UniSDKInstance instance, AbsVContainer parent, int ref, AbsComponentData data) {
        super(instance, parent, ref, data);
        LOGGER.debug(" constructor 4");
    }

    public RemoteDesktopView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        super(instance, parent, data);
        LOGGER.debug(" constructor 3...");
    }

    /**
     * The mReceiver null check allows only one registration. finish unregisters it but does not
     * clear the field, so calling this again would not register a new receiver.
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ADD_KEYBOARD);
        filter.addAction(ACTION_REMOVE_KEYBOARD);
        filter.addAction(ACTION_ADD_MOUSE);
        filter.addAction(ACTION_REMOVE_MOUSE);
        filter.addAction(ACTION_CHANGE_ORIENTATION);
        if (mReceiver == null) {
            mReceiver = new LocalBroadcastReceiver();
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getContext());
            instance.registerReceiver(mReceiver, filter);
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LOGGER.info("onReceive..." + action + ", nh: " + systemUtils.getNavigationBarHeight());
            // Attaching a mouse first sends ON_MOUSE_ADD to JS and then also enters the device
            // branch below.
            if (action.equals(ACTION_ADD_MOUSE)) {
                sendEvent(UniEvent.ON_MOUSE_ADD, "");
            }
            // When a keyboard or mouse is added or removed and a navigation bar has height, full
            // screen is dropped and restored after 300 ms on the main handler, so the system bars
            // are hidden again.
            if (action.equals(ACTION_ADD_KEYBOARD) || action.equals(ACTION_REMOVE_KEYBOARD) || action.equals(ACTION_ADD_MOUSE) || action.equals(ACTION_REMOVE_MOUSE)) {
                if (systemUtils.getNavigationBarHeight() > 0) {
                    systemUtils.setFullScreen(false);
                    handler.postDelayed(() -> {
                        systemUtils.setFullScreen(true);
                    }, 300);
                }
            } else if (action.equals(ACTION_CHANGE_ORIENTATION)) {
                // The extra is read as degrees with a default of 0. For example, 0 and 180 map to
                // portrait, while 90 or 270 map to landscape.
                int orientation = intent.getIntExtra("orientation", 0);
                int newOrientation = (orientation == 0 || orientation == 180) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                // This only notifies JS with a ScreenLocked message when the reported orientation
                // differs from the recorded one. It does not update screenInfo itself.
                if (newOrientation != screenInfo.getOrientation()) {
                    JSONObject obj = new JSONObject();
                    obj.put("type", "ScreenLocked");
                    sendEvent(UniEvent.ON_MESSAGE, obj);
                }
            }
        }
    }

    private LocalBroadcastReceiver mReceiver;

    /**
     * Each constant carries the JS event name that sendEvent or fireEvent emits.
     */
    private enum UniEvent {
        WINDOW_RESIZE("onWindowResize"),
        STATE_CHANGE("onStateChange"),
        KEYBOARD_CHANGE("onKeyboardChange"),
        KEYBOARD_CLOSED("onKeyboardClosed"),
        UPDATE_SESSION_DIAGNOSTIC_INFO("onUpdateSessionDiagnosticInfo"),
        UPDATE_REMOTE_DIAGNOSTIC_INFO("onUpdateRemoteDiagnosticInfo"),
        UPDATE_REMOTE_RESOLUTION("onUpdateRemoteResolution"),
        UPDATE_REMOTE_RESOLUTION_LIST("onUpdateRemoteResolutionList"),
        GESTURE("onDeskMouseCallback"),
        SAFE_AREA_CHANGE("onSafeAreaChange"),
        ON_MESSAGE("onMessage"),
        ON_MOUSE_ADD("onMouseAdd");

        private final String name;

        UniEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Measures the usable window into screenInfo. It is synchronized because it runs on the
     * measuring thread from initScreenSize and on the main thread from onConfigurationChanged.
     * Width and height start from the content view, and the height is then corrected on newer
     * Android versions.
     */
    private synchronized void initSize() {
        View decorView = ((FragmentActivity) mUniSDKInstance.getContext()).getWindow().getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);

        ScreenInfo.Size size = screenInfo.getSize();

        // The Size object and its scaledDensity are captured once, on the first call. Later calls
        // only overwrite its width and height.
        if (size == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((FragmentActivity) mUniSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            size = new ScreenInfo.Size(displayMetrics.scaledDensity);
            screenInfo.setSize(size);
        }

        size.setWindowWidth(contentView.getWidth());
        size.setWindowHeight(contentView.getHeight());

        // SDK_INT greater than R means API 31 and up. On older versions the content view's size is
        // used unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = ((FragmentActivity) mUniSDKInstance.getContext()).getWindowManager().getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.statusBars());
            // These are the plain width and height of the current window bounds in whichever
            // orientation the device is in. The lines below reorder them by rotation.
            int widthLandscape = windowMetrics.getBounds().right - windowMetrics.getBounds().left;
            int heightLandscape = windowMetrics.getBounds().bottom - windowMetrics.getBounds().top;

            int statusBarHeight = insets.top;
            int orientation = ((FragmentActivity) mUniSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation();
            // Display rotation 0 and 2 (ROTATION_0 and ROTATION_180) count as portrait, and
            // rotation 1 and 3 count as landscape.
            orientation = (orientation == 0 || orientation == 2) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            // For example, bounds of 1080x2400 give width 1080 and height 2400 in portrait, but
            // 2400 and 1080 in landscape.
            int windowWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? Math.min(widthLandscape, heightLandscape) : Math.max(widthLandscape, heightLandscape);
            int windowHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? Math.max(widthLandscape, heightLandscape) : Math.min(widthLandscape, heightLandscape);
            LOGGER.info(" initSize insets " + insets + ", w: " + windowWidth + ", h: " + windowHeight
                    + ", oh: " + contentView.getHeight()
                    + "， naviH: " + systemUtils.getNavigationBarHeight());
            if (systemUtils.isPad() || orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 平板或横屏：导航栏高度不为0时使用整个窗口高度
                if (systemUtils.getNavigationBarHeight() != 0) {
                    size.setWindowHeight(windowHeight);
                }
            } else {
                // On a portrait phone the navigation bar height is added only when the content
                // plus status bar falls short of the window. For example, content 2200 plus status
                // 80 is less than 2400, so the height becomes 2200 plus the navigation bar height.
                if (contentView.getHeight() + statusBarHeight < windowHeight) {
                    size.setWindowHeight(contentView.getHeight() + systemUtils.getNavigationBarHeight());
                }
            }
        }
        LOGGER.info(" initSize " + screenInfo);
    }

    /**
     * A background thread waits 500 ms before measuring. It does nothing if there is no context or
     * if screenInfo was already sized in the meantime, for example by onConfigurationChanged.
     * Otherwise it records the rotation and sends WINDOW_RESIZE to JS.
     */
    private void initScreenSize() {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (mUniSDKInstance == null || mUniSDKInstance.getContext() == null) {
                        return;
                    }
                    sleep(500);
                    if (screenInfo.getSize() != null) {
                        return;
                    }
                    initSize();
                    int orientation = ((FragmentActivity) mUniSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation();
                    orientation = (orientation == 0 || orientation == 2) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                    screenInfo.orientationChanged(orientation);
                    sendEvent(UniEvent.WINDOW_RESIZE, screenInfo);
                    LOGGER.info(" initScreenSize " + screenInfo + ", orientation: " + orientation);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reports the keyboard as a rectangle anchored to the bottom of the window. For example,
     * window height 800 and keyboard height 300 give y = 500 with full window width. It also
     * stores the height and the new rectangle for later orientation changes.
     */
    private void sendKeyboardHeight(int height) {
        if (lastKeyboardEvent == null) {
            return;
        }
        lastKeyboardHeight = height;
        int y = screenInfo.getSize().getWindowHeight() - height;
        JSONObject obj = new JSONObject();
        obj.put("x", 0);
        obj.put("width", screenInfo.getSize().getWindowWidth());
        obj.put("y", y);
        obj.put("height", height);
        lastKeyboardEvent = obj;
        LOGGER.info("sendKeyboardHeight..." + obj);
        sendEvent(UniEvent.KEYBOARD_CHANGE, obj);
    }

    /**
     * Built from the instance context when the component is created. initKeyboardHeightObserver
     * starts it and exit closes it.
     */
    private final KeyboardHeightUtils keyboardHeightUtils = new KeyboardHeightUtils((Activity) mUniSDKInstance.getContext());

    /**
     * The listener receives keyboard heights in pixels. It also watches for a hard keyboard being
     * attached before it reports heights through sendKeyboardHeight.
     */
    private void initKeyboardHeightObserver() {
        keyboardHeightUtils.registerKeyboardHeightListener((int h) -> {
            LOGGER.info("-estWidget registerKeyboardHeightListener h=" + h);

            boolean hasHardKeyboard = appInputManager.hasHardKeyboard();
            // When a hard keyboard newly appears while a soft keyboard height is still on record,
            // the soft input is toggled to hide implicitly shown input.
            if (!hasKeyboardDevice && hasHardKeyboard && lastKeyboardHeight > 0) {
                InputMethodManager imm = (InputMethodManager) mUniSDKInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    LOGGER.info("changeKeyboard hide background");
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                }
            }
            hasKeyboardDevice = hasHardKeyboard;
            // Until screenInfo is measured, heights are dropped, but the hard-keyboard flag above
            // is still updated.
            if (screenInfo.getSize() == null) {
                return;
            }
            // Converts pixels to scaled units. For example, h=840 at density 2.8 gives 300. A tiny
            // h=2 at density 3 truncates to 0 and is forced to 1, so a keyboard that is shown
            // never reports 0.
            int height = (int) (h / screenInfo.getSize().getScaledDensity());
            if (h != 0 && height == 0) {
                height = 1;
            }
            LOGGER.info("-estWidget= onKeyboardHeightChanged= " + height);
            sendKeyboardHeight(height);
        });
        keyboardHeightUtils.start();
    }

    @Override
    protected EstDeskView initComponentHostView(Context context) {
        LOGGER.info("initComponentHostView");
        appInputManager = new AppInputManager(context);
        hasKeyboardDevice = appInputManager.hasHardKeyboard();
        initKeyboardHeightObserver();
        systemUtils.setFullScreen(true);
        systemUtils.lockOrientation("none");
        EstDeskView view = new EstDeskView(context);
        view.setEnableDefaultKeyboard(false);

        // A visibility value of 0 means the system bars became visible again. They are hidden
        // again unless exit() has run.
        view.setOnSystemUiVisibilityChangeListener(i -> {
            LOGGER.info("onSystemUiVisibilityChange..." + i);
            if (i == 0 && !isExit) {
                systemUtils.setFullScreen(true);
            }
        });
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            estDeskController = EstDeskFactory.createController(activity, lifecycleOwner, view);

            view.setAutoSplit(false);

            // The manager keeps the controller and this component as the configuration listener.
            // exit later clears the manager's controller.
            RemoteDesktopManager.getInstance().setEstDeskController(estDeskController);

            RemoteDesktopManager.getInstance().setConfigurationChanged(this);

            // 添加DebugLifecycleObserver
            lifecycleOwner.getLifecycleRegistry().addObserver(RemoteDesktopManager.getInstance().newDebugLifecycleObserver());

            // The owner is stepped through CREATE, START and RESUME right after the controller is
            // created, so the controller starts in an active lifecycle state.
            lifecycleOwner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            lifecycleOwner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleOwner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

            // ADJUST_NOTHING keeps the window from resizing for the soft keyboard. Keyboard space
            // is reported to JS through KEYBOARD_CHANGE instead. exit switches back to
            // ADJUST_RESIZE.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            initScreenSize();
        }

        initConfig();

        initBroadcastReceiver();
        return view;
    }

    /**
     * Returns a new parameter set on each call with both frameRate and minFrameRate at 30.
     * changeHighQuality starts from it and overrides only three fields.
     */
    private EstDeskQualityParams getDefaultQualityParams() {
        EstDeskQualityParams params = new EstDeskQualityParams();
        params.customize = 1;
        params.transport = 1;
        params.adaptDisplay = 1;
        params.bitrate = 16000;
        params.videoBitrate = 10000;
        params.minFrameRate = params.frameRate = 30; // fps
        params.quality = 0;
        params.fastStreamMode = 1;
        params.videoCodec = 0;
        params.reEncode = 1;
        params.adaptSound = 1;
        params.sndPlayback = 1;
        params.sndUdp = 1;
        params.sndQuality = 0;
        return params;
    }

    @UniJSMethod
    public void changeHighQuality(boolean isHigh) {
        if (isExit) {
            return;
        }
        EstDeskQualityParams params = getDefaultQualityParams();
        if (isHigh) {
            params.minFrameRate = 20; // fps
            params.quality = 1; // 画质强度
            params.sndQuality = 1; // 声音质量
        }
        if (estDeskController != null) {
            estDeskController.getDeskConfig().getQualityOption().setQualityParams(params);
        }
    }

    /**
     * Null before initComponentHostView creates it on a FragmentActivity and after finish. Every
     * use and callback checks it first.
     */
    EstDeskController estDeskController;

    /**
     * Created in initComponentHostView and queried for attached hard keyboards and mice.
     */
    private AppInputManager appInputManager;

    @UniJSMethod
    public void connect(DesktopConnectInfo connectInfo) {
        try {
            LOGGER.info("connect..." + connectInfo);
            EstSessionParams params = new EstSessionParams();
            params.setIp(connectInfo.getIp());
            params.setPort(connectInfo.getPort());
            params.setPassword(AESEncrypt.decrypt(connectInfo.getPassword(), "PLACEHOLDER_KEY_"));
            params.setUseSSL(connectInfo.getUseSsl());
            params.setForceUseTcp(connectInfo.getForceUseTcp());
            params.setProxy(connectInfo.getProxy());

            if (estDeskController != null) {
                LOGGER.info("connect..." + "state=" + estDeskController.getDeskSession().getState());
                estDeskController.deskConnect(params);
            }
        } catch (Exception e) {
            LOGGER.error("connect..." + e);
        }
    }

    @UniJSMethod
    public void disconnect() {
        if (isExit) {
            return;
        }
        if (estDeskController != null && estDeskController.getDeskSession().getState() == EstDeskSessionState.CONNECTED) {
            if (estDeskController != null) {
                LOGGER.info("remote disconnect" + " state=" + estDeskController.getDeskSession().getState());
                estDeskController.deskDisconnect();
            }
        }
    }

    @UniJSMethod
    public void exit() {
        LOGGER.info("exit");
        isExit = true;
        systemUtils.setFullScreen(false);
        if (!systemUtils.isPad()) {
            systemUtils.lockOrientation("portrait-primary");
        }
        ((FragmentActivity) mUniSDKInstance.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        keyboardHeightUtils.close();
        if (estDeskController != null) {
            estDeskController.deskDisconnect();
        }
        RemoteDesktopManager.getInstance().setEstDeskController(null);
    }

    @UniJSMethod
    public void finish() {
        LOGGER.info("finish");
        if (estDeskController != null) {
            LOGGER.info("remote finish" + " state=" + estDeskController.getDeskSession().getState());
        }
        lifecycleOwner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);

        estDeskController = null;

        // 关闭广播监听
        if (mReceiver != null) {
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getContext());
            instance.unregisterReceiver(mReceiver);
        }
    }

    @UniJSMethod
    public void changeKeyboard(boolean show) {
        LOGGER.info("changeKeyboard " + show + "， " + lastKeyboardHeight);
        if (show) {
            lastKeyboardEvent = new JSONObject();
        }
        if (!show && lastKeyboardHeight == 0) {
            return;
        }
        if (appInputManager.hasHardKeyboard()) {
            sendKeyboardHeight(show ? 1 : 0);

        } else {
            Window window = ((FragmentActivity) mUniSDKInstance.getContext()).getWindow();
            View focusedView = window.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) mUniSDKInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                LOGGER.info("changeKeyboard imm null");

            } else if (focusedView != null) {
                if (show) {
                    LOGGER.info("changeKeyboard show ");
                    imm.showSoftInput(focusedView, 0);
                } else {
                    LOGGER.info("changeKeyboard hide " + focusedView);
                    imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
                }
            } else {
                if (show) {
                    LOGGER.info("changeKeyboard show 1");
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    LOGGER.info("changeKeyboard hide 1");
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                }
            }
        }
    }

    @UniJSMethod
    public void changeGestureType(boolean isTouchType) {
        LOGGER.info("changeGestureType " + isTouchType);
        if (isExit) {
            return;
        }
        if (estDeskController != null) {
            if (isTouchType) {
                estDeskController.setDeskGestureType(EstDeskGestureType.EstDeskGestureTypeTouch);
            } else {
                estDeskController.setDeskGestureType(EstDeskGestureType.EstDeskGestureTypeMouse);
            }
        }
    }

    @UniJSMethod
    public void refreshAdaptiveResolution() {
        LOGGER.info("refreshAdaptiveResolution...");
        if (estDeskController != null) {
            estDeskController.refreshAdaptiveResolution();
        }
    }

    @UniJSMethod
    public void hasMouseDevice() {
        LOGGER.info("hasMouseDevice...");
        if (estDeskController != null && appInputManager.hasHardMouse()) {
            sendEvent(UniEvent.ON_MOUSE_ADD, "");
        }
    }

    @UniJSMethod
    public void changeResolution(JSONObject resolution) {
        LOGGER.info("changeResolution..." + JSON.toJSONString(resolution));
        if (isExit) {
            return;
        }
        if (estDeskController != null) {
            int w = resolution.getIntValue("width");
            int h = resolution.getIntValue("height");
            LOGGER.info("changeResolution..." + "w: " + w);

            if (w == 0 || h == 0) {
                initShortWidth();
            } else {
                estDeskController.getDeskConfig().getDisplayOptions().setResolutionType(1);
                EstDeskResolution deskResolution = new EstDeskResolution();
                deskResolution.setWidth(w);
                deskResolution.setHeight(h);
                estDeskController.deskSendEvent(new EstDeskSetResolutionEvent(deskResolution));
            }
        }
    }

    @UniJSMethod
    public void querySettings(JSONObject settings) {
        if (isExit) {
            return;
        }
        if (estDeskController != null && estDeskController.getDeskSession().getState() == EstDeskSessionState.CONNECTED) {
            if (settings.getBooleanValue("bandwidth") || settings.getBooleanValue("latency") || settings.getBooleanValue("lossFraction")) {
                estDeskController.deskSendEvent(new EstSessionGetRemoteDiagnosticInfoEvent());
            }
            if (settings.getBooleanValue("fps") || settings.getBooleanValue("speed") || settings.getBooleanValue("networkStatus")) {
                EstSessionDiagnosticInfo info = estDeskController.getDeskSessionDiagnosticInfo();
                Map<String, Object> data = new HashMap<>();
                data.put("detail", JSONObject.toJSON(info));
                fireEvent(UniEvent.UPDATE_SESSION_DIAGNOSTIC_INFO.getName(), data);
            }
        }
    }

    /**
     * An anchored whitelist of one or more ASCII letters, digits, underscore, hyphen and the
     * listed punctuation. clickKey uses it to decide whether text can go as an ASCII event.
     */
    private static final String REG_STR_WIN_PWD = "^[a-z_A-Z0-9-\\.!@#\\$%\\\\\\^&\\*\\)\\(\\+=\\{\\}\\[\\]\\/\",'<>~\\·`\\?:;|]+$";

    @UniJSMethod
    public void clickKey(JSONObject input) {
        LOGGER.info("sendInputEvent..." + input.toJSONString());
        if (isExit) {
            return;
        }
        if (estDeskController != null) {
            String content = input.getString("content");
            if (content == null) {
                long now = SystemClock.uptimeMillis();
                EstKeyCode keycode = EstKeyCode.fromInt(input.getIntValue("code"));
                EstKeyAction action = input.getBoolean("active") ? EstKeyAction.ACTION_DOWN : EstKeyAction.ACTION_UP;
                // If the previous input was sent within 20 ms, the calling thread sleeps 20 ms
                // before and after sending, to space key events.
                // SystemClock.uptimeMillis counts elapsed time since boot, excluding deep sleep.
                if (now - sendKeyEventTime <= 20) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                estDeskController.deskSendInputEvent(new EstDeskKeyboardEvent(keycode, action));
                // This reuses the same now, so both sleeps happen together. With the last send at
                // 1000 and now at 1015, the thread sleeps 20 ms before and after; at now 1021 it
                // does not sleep at all.
                if (now - sendKeyEventTime <= 20) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (content.matches(REG_STR_WIN_PWD) && content.length() <= 100) {
                estDeskController.deskSendInputEvent(new EstDeskAsciiEvent(content));
            } else {
                estDeskController.deskSendInputEvent(new EstDeskContentEvent(content));
            }
            sendKeyEventTime = SystemClock.uptimeMillis();
        }
    }

    @UniJSMethod
    public void sendKeyCombination(JSONObject input) {
        LOGGER.info("sendKeyCombination");

        if (estDeskController == null) {
            return;
        }
        JSONArray jsonArray = input.getJSONArray("keys");
        int size = jsonArray.size();
        int[] keys = new int[size];
        for (int i = 0; i < jsonArray.size(); i++) {
            keys[i] = jsonArray.getIntValue(i);
            EstKeyCode keycode = EstKeyCode.values()[keys[i]];
            estDeskController.deskSendInputEvent(new EstDeskKeyboardEvent(keycode, EstKeyAction.ACTION_DOWN));
        }
        for (int i = 0; i < size; i++) {
            EstKeyCode keycode = EstKeyCode.values()[keys[i]];
            estDeskController.deskSendInputEvent(new EstDeskKeyboardEvent(keycode, EstKeyAction.ACTION_UP));
        }
    }

    @UniJSMethod
    public void sendGestureEvent(JSONObject gestureEvent) {
        LOGGER.info("sendGestureEvent..." + gestureEvent.toJSONString());
        if (isExit) {
            return;
        }
        if (estDeskController != null) {
            int top = this.getHostView().getDeskView().getTop();
            int left = this.getHostView().getDeskView().getLeft();

            EstMouseButtonState state = EstMouseButtonState.fromInt(gestureEvent.getIntValue("gestureState"));
            EstMouseAction action = EstMouseAction.fromInt(gestureEvent.getIntValue("action"));
            float x = gestureEvent.getIntValue("x") * screenInfo.getSize().getScaledDensity() - left;
            float y = gestureEvent.getIntValue("y") * screenInfo.getSize().getScaledDensity() - top;
            estDeskController.deskSendInputEvent(new EstDeskMouseEvent(x, y, action, state));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolution type 0 with an adaptive width of 800 is used both at setup and when
     * changeResolution receives a zero dimension.
     */
    private void initShortWidth() {
        estDeskController.getDeskConfig().getDisplayOptions().setResolutionType(0);
        estDeskController.getDeskConfig().getDisplayOptions().setAdaptiveResolutionWidth(800);
    }

    /**
     * Registers every controller callback that feeds JS and sets the starting options. It does
     * nothing when no controller was created.
     */
    private void initConfig() {
        if (estDeskController == null) {
            return;
        }
        initShortWidth();
        // Requested permissions are passed to XXPermissions. A mouse is requested whether
        // permissions are granted or denied, and granted ones are first handed back to the
        // controller.
        estDeskController.setDeskPermissionsCallback(permissions -> {
            if (mUniSDKInstance.getContext() == null) {
                return;
            }
            XXPermissions.with(mUniSDKInstance.getContext())
                    .permission(permissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            if (estDeskController != null) {
                                estDeskController.onPermissionGranted(permissions);
                            }
                            if (estDeskController != null) {
                                estDeskController.deskRequestMouse();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            if (estDeskController != null) {
                                estDeskController.deskRequestMouse();
                            }
                        }
                    });
        });

        estDeskController.setDeskGestureType(EstDeskGestureType.EstDeskGestureTypeTouch);

        // 定制项：设置是否支持USB端口映射
        estDeskController.getDeskConfig().getGeneralOptions().setSupportUsbp(false);

        // JS receives the state's ordinal. On CONNECTED the controller is also told the window has
        // focus.
        estDeskController.setDeskSessionOnStateChangedCallBack(state -> {
            LOGGER.info("desk state= " + state + " " + state.ordinal());
            JSONObject obj = new JSONObject();
            obj.put("state", state.ordinal());
            sendEvent(UniEvent.STATE_CHANGE, obj);

            if (state == EstDeskSessionState.CONNECTED) {
                estDeskController.onWindowFocusChanged(true);
            }
        });

        // Only three event types are forwarded, and all others are ignored. A resolution list that
        // is null or empty is not sent.
        estDeskController.setDeskSessionOnReceiveEventCallback(event -> {
                    if (event instanceof EstSessionUpdateRemoteDiagnosticInfoEvent) {
                        // 会话诊断信息
                        EstSessionUpdateRemoteDiagnosticInfoEvent event_ = (EstSessionUpdateRemoteDiagnosticInfoEvent) event;
                        EstSessionRemoteDiagnosticInfo info = event_.getInfo();

                        sendEvent(UniEvent.UPDATE_REMOTE_DIAGNOSTIC_INFO, info);

                    } else if (event instanceof EstDeskUpdateResolutionEvent) {
                        // 桌面屏幕分辨率信息
                        EstDeskUpdateResolutionEvent event_ = (EstDeskUpdateResolutionEvent) event;
                        EstDeskResolution resolution = event_.getResolution();

                        sendEvent(UniEvent.UPDATE_REMOTE_RESOLUTION, resolution);

                    } else if (event instanceof EstDeskUpdateResolutionListEvent) {
                        // 虚拟机（桌面）拥有的所有显示器的屏幕分辨率信息内容
                        EstDeskUpdateResolutionListEvent event_ = (EstDeskUpdateResolutionListEvent) event;
                        List<EstDeskMonitorResolutionInfo> monitorResolutionInfoList = event_.getMonitorResolutionInfoList();

                        if (monitorResolutionInfoList != null && !monitorResolutionInfoList.isEmpty()) {
                            sendEvent(UniEvent.UPDATE_REMOTE_RESOLUTION_LIST, monitorResolutionInfoList);
                        }
                    }
                }
        );

        // Converts controller pixels back to JS units by flooring division by scaledDensity and
        // adding the desk view offset. For example, x=305 at density 3 gives 101. A long press
        // also vibrates the device.
        estDeskController.setDeskMouseCallback(data -> {
            int top = getHostView().getDeskView().getTop();
            int left = getHostView().getDeskView().getLeft();

            data.x = (float) Math.floor(data.x / screenInfo.getSize().getScaledDensity()) + left;
            data.y = (float) Math.floor(data.y / screenInfo.getSize().getScaledDensity()) + top;
            if (data.feedbackType == EstMouseFeedbackType.LONG_PRESS_DOWN) {
                systemUtils.vibrate();
            }

            JSONObject obj = new JSONObject();
            // Ordinals above 3 are shifted down by one before reaching JS. For example, 5 becomes
            // 4 and 4 becomes 3, while 0 to 3 pass through unchanged.
            obj.put("feedbackType", data.feedbackType.ordinal() > 3 ? data.feedbackType.ordinal() - 1 : data.feedbackType.ordinal());
            obj.put("x", data.x);
            obj.put("y", data.y);
            obj.put("deskViewY", 0);

            // HARDWARE_MOVE sends both ON_MOUSE_ADD and GESTURE with the same payload. Plain MOVE
            // sends neither, and every other type sends only GESTURE.
            if (data.feedbackType == EstMouseFeedbackType.HARDWARE_MOVE) {
                sendEvent(UniEvent.ON_MOUSE_ADD, obj);
            }
            if (data.feedbackType != EstMouseFeedbackType.MOVE) {
                sendEvent(UniEvent.GESTURE, obj);
            }
        });
    }

    /**
     * Posts to the main looper so events fired from worker threads reach JS in posting order. The
     * data is converted with JSONObject.toJSON and wrapped under "detail".
     */
    private void sendEvent(UniEvent uniEvent, Object data) {
        // 切换到主线程触发事件
        handler.post(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("detail", JSONObject.toJSON(data));
            fireEvent(uniEvent.getName(), map);
        });

    }

    @Override
    public void destroy() {
        super.destroy();
        LOGGER.info("destroy...");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        handler.postDelayed(() -> {
            if (mUniSDKInstance == null || mUniSDKInstance.getContext() == null) {
                LOGGER.info("onConfigurationChanged...null");
                return;
            }

            // For example, a keyboard at y 500 with height 300 has its bottom at 800. If the new
            // window height is 400, re-sending height 300 moves it to y 100.
            if (screenInfo.getOrientation() != newConfig.orientation) {
                initSize();
                screenInfo.orientationChanged(newConfig.orientation);
                LOGGER.info("onConfigurationChanged..." + newConfig.orientation + ", " + screenInfo + ", " + newConfig.keyboard);
                sendEvent(UniEvent.WINDOW_RESIZE, screenInfo);
                if (lastKeyboardEvent != null) {
                    int y = lastKeyboardEvent.getIntValue("y");
                    int height = lastKeyboardEvent.getIntValue("height");
                    int bottomY = y + height;
                    LOGGER.info("onConfigurationChanged..." + "keyboard: " + bottomY + ", screenHeight: " + screenInfo.getSize().getWindowHeight());
                    if (bottomY != screenInfo.getSize().getWindowHeight()) {
                        sendKeyboardHeight(height);
                    }
                }
            }
        }, 60);

        handler.postDelayed(() -> {
            if (isExit || estDeskController == null) {
                return;
            }
            estDeskController.onConfigurationChanged(newConfig);
        }, 160);
    }
}
