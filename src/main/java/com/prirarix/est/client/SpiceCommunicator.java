/*
 * Bridges a native SPICE remote-desktop client library to the Java side. The static initialiser
 * loads the spice library and builds the single instance, so getInstance returns it as soon as the
 * class is loaded. Java callers drive the session through the native methods and a few wrappers.
 * The private static On and on methods have no Java callers here; they receive events from the
 * native side and pass them on through the static bCallBack, EventBus posts, or the resolution and
 * mouse singletons. Per-session state such as agent and canvas readiness lives in one
 * EstSpiceModel, which init and release reset.
 */
package com.prirarix.est.client;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Surface;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.EstResolutionManager;
import com.prirarix.est.deskkit.EstSpiceCallBack;
import com.prirarix.est.deskkit.EstSpiceConst;
import com.prirarix.est.deskkit.bean.EstConnectSetsBean;
import com.prirarix.est.deskkit.bean.EstSessionRemoteDiagnosticInfo;
import com.prirarix.est.deskkit.bean.EstSpiceVolumeRangeBean;
import com.prirarix.est.deskkit.event.EstSpiceAgentEvent;
import com.prirarix.est.deskkit.event.EstSpiceClipboardCopyEvent;
import com.prirarix.est.deskkit.event.EstSpiceDisconnectEvent;
import com.prirarix.est.deskkit.event.EstSpiceMouseSetSizeEvent;
import com.prirarix.est.deskkit.event.EstSpiceNotifyDesktopBitmapUpdateEvent;
import com.prirarix.est.deskkit.event.EstSpiceNotifyEvent;
import com.prirarix.est.deskkit.event.EstSpiceNotifySoftKeyboardShowEvent;
import com.prirarix.est.deskkit.event.EstSpiceNotifyVersionEvent;
import com.prirarix.est.deskkit.event.EstSpicePermissionEvent;
import com.prirarix.est.deskkit.event.EstSpiceResolutionListEvent;
import com.prirarix.est.deskkit.model.EstMouseSrcModel;
import com.prirarix.est.deskkit.model.EstSpiceCursorState;
import com.prirarix.est.deskkit.model.EstSpiceModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 编译so文件用的方法
 */
public class SpiceCommunicator {
    private static final String TAG = SpiceCommunicator.class.getSimpleName();
    private static SpiceCommunicator instance;
    /**
     * Per-session flags shared by the Java wrappers and the native callbacks: agent-started gates
     * keyboard and web-video sends, and canvas-ready decides how cursor bitmaps are handled.
     */
    private EstSpiceModel model = new EstSpiceModel();
    /**
     * Static so the static callbacks can reach it; it is set through setCallBack and cleared by
     * release, so every callback that reads it must tolerate null.
     */
    public static EstSpiceCallBack bCallBack = null;

    private SpiceCommunicator() {
    }

    public void setCallBack(EstSpiceCallBack callBack) {
        SpiceCommunicator.bCallBack = callBack;
    }

    public static SpiceCommunicator getInstance() {
        return instance;
    }

    static {
        // The library has to be loaded before any native method is called; doing it in the class
        // initialiser ties loading to the first use of the class.
        System.loadLibrary("spice");
        instance = new SpiceCommunicator();
        bCallBack = null;
    }

    public native int SpiceClientConnect(String host, String port, String tlsPort, String password, String certFile, String certSubject
            , boolean sound, String localIp, int width, int height, int terminalVolume, int transportProtocol);

    public native void SpiceClientDisconnect(String reason);

    public native void ESTGlueMainLoopRun();

    @Deprecated
    public native int FetchVmNames(String host, String port, String path, String subject, boolean tcp);

    public native int SetSurfaceData(Bitmap surface);

    public native void SpiceButtonEvent(int x, int y, int metaState, int pointerMask);

    /**
     * Resets and clears the model before storing the new connection settings, so flags from an
     * earlier session do not carry over.
     */
    public void init(EstConnectSetsBean mConnectSetsBean) {
        model.reset();
        model.clear();
        model.setConnectSetsBean(mConnectSetsBean);
    }

    public void reInitResolution(Point point) {
        model.reInitResolution(point);
    }

    public native int UpdateBitmap(Bitmap surface, int x, int y, int width, int height, int stride);

    public native int UpdateCursor(Bitmap surface, int width, int height);

    public native int UpdatePlayerPicture(Surface surface, int start, int UVStart);

    public void disconnect(String notifyContent) {
        SpiceClientDisconnect(notifyContent);
    }

    /**
     * Tears down session state across the model and the mouse and resolution singletons, then
     * drops the callback. After that, the graphics-update and cursor-hide callbacks only log that
     * bCallBack is null.
     */
    public void release() {
        model.reset();
        model.clear();
        EstMouseSrcModel.INSTANCE.clear();
        setCallBack(null);
        EstResolutionManager.INSTANCE.reset();
    }

    public Point getVirPoint() {
        return model.getVirPoint();
    }

    public void sendPointerEvent(int x, int y, int metaState, int pointerMask) {
        SpiceButtonEvent(x, y, metaState, pointerMask);
    }

    /**
     * Logs, then forwards only the down flag and the key code to the native side.
     */
    public void writeKeyEvent(int keyCode, int metaState, boolean down) {
        EstLogger.d(TAG, "sendSpiceKeyEvent keyDown " + down + ", key " + keyCode, true);
        SpiceKeyEvent(down, keyCode);
    }

    public void writeClientCutText(String data) {
        /* stub */
    }

    public String getEncoding() {
        return "";
    }

    public native void KeyboardHide();

    private native void SendSoftKeyboardValueToSpice(String keyValue, int length);

    public native void requestResolutionList();

    /**
     * Sends only after OnAgentStarted has set the agent flag; before that, or after
     * OnAgentStopped, the text is dropped with a debug log.
     */
    public void sendSoftKeyboardToSpice(String keyValue, int length) {
        if (model.getAgentStarted()) {
            SendSoftKeyboardValueToSpice(keyValue, length);
        } else {
            EstLogger.d(TAG, "mAgentStarted = false, can not send soft keyboard info to spice", true);
        }
    }

    /**
     * Marks the end of the native session by posting a disconnect event with the reason exit.
     */
    public static void OnESTExit() {
        EstLogger.d(TAG, "OnESTExit.", true);
        EventBus.getDefault().post(new EstSpiceDisconnectEvent("exit"));
        EstLogger.d(TAG, "mainloop return unknow auto or manual");
    }

    private native void SendWebVideoInfoToSpice(String keyValue, int btn);

    /**
     * Forwards the new desktop format to the resolution manager, then marks the canvas ready. From
     * then on OnSetCursorBitmap posts a size event instead of building the cursor bitmap itself.
     */
    private static void OnSettingsChanged(int bit_per_pixel, int width, int height, int stride) {
        EstLogger.d(TAG, "OnSettingsChanged w=" + width + " h=" + height);
        EstResolutionManager.INSTANCE.onSettingsChanged(bit_per_pixel, width, height, stride);
        instance.model.setDesktopCanvasReady(true);
    }

    public static void OnGraphicsBitmapUpdate(int x, int y, int w, int h, int stride) {
        EventBus.getDefault().post(new EstSpiceNotifyDesktopBitmapUpdateEvent(x, y, w, h, stride));
    }

    private static void OnNewPresentation(byte[] str) {
        //do nothing
    }

    private static void OnAgentCloseAll() {
        //do nothing
    }

    private static void OnShutDownPresentation(byte[] str) {
        //do nothing
    }

    private static void OnPlayerData(byte[] str1, byte[] str2, int width, int height, double widthd
            , double heightd, int stride) {
        //do nothing
    }

    private static void OnFlushData(byte[] str1, int highpad) {
        //do nothing
    }

    private static void OnPlayerRectChange(int windWidth, int windHeight, int rx, int ry, int rWidth) {
        //do nothing
    }

    public void OnReDrawCanvas(boolean isOn) {
    }

    public void SetAlphaOpaqueAndUpdateGraphics(boolean isAlphaOpaque) {
    }

    private static void OnNotifyESTVersion(int param) {
        EstLogger.d(TAG, "EST VERSION " + param);
        EventBus.getDefault().post(new EstSpiceNotifyVersionEvent(param));
    }

    /**
     * Reads bCallBack once into a local, so a concurrent release cannot null it between the check
     * and the calls. notifyUpdateBitmap runs under the class lock, while reDraw for the same
     * region runs outside it.
     */
    private static void OnGraphicsUpdate(int stride, int x, int y, int w, int h) {
        EstSpiceCallBack callBack = bCallBack;
        if (callBack == null)
            EstLogger.e(TAG, "OnGraphicsUpdate bCallBack=null");
        synchronized (SpiceCommunicator.class) {
            if (callBack != null) {
                callBack.notifyUpdateBitmap(x, y, w, h, stride);
            }
        }
        if (callBack != null) callBack.reDraw(x, y, w, h);
    }

    /**
     * Before the canvas is ready, creates an ARGB_8888 bitmap of the given size, lets the native
     * side fill it through UpdateCursor, and stores it with its hotspot in the shared cursor
     * state. Any Throwable on either path is logged with the sizes and then swallowed.
     */
    private static void OnSetCursorBitmap(int width, int height, int hotX, int hotY) {
        try {
            if (instance.model.isDesktopCanvasReady()) {
                EventBus.getDefault().post(new EstSpiceMouseSetSizeEvent(width, height, hotX, hotY));
            } else {
                EstSpiceCursorState cursorState = EstMouseSrcModel.INSTANCE.getCursorState();
                Bitmap cursor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                instance.UpdateCursor(cursor, width, height);
                cursorState.setCursorBitmap(cursor);
                cursorState.setCursorHotX(hotX);
                cursorState.setCursorHotY(hotY);
            }
        } catch (Throwable e) {
            EstLogger.e(TAG, "error: OnSetCursorBitmap" + width + " " + height + "hot " + hotX + ", " + hotY);
            e.printStackTrace();
        }
    }

    /**
     * Mode 3 moves the cursor point to (x, y), 0 shows the cursor and 1 hides it; any other mode,
     * 2 included, changes nothing beyond the log line.
     */
    private static void OnSetCursorHide(int mode, int x, int y) {
        EstLogger.d(TAG, "OnSetCursorHide " + mode + " (0 is show, 1 is OS_hide, 2 is MouseDev_hide)");
        EstSpiceCallBack callBack = bCallBack;
        if (callBack == null) {
            EstLogger.e(TAG, "OnSetCursorHide bCallBack=null");
            return;
        }
        if (mode == 3) {
            if (callBack != null) {
                callBack.setPoint(new Point(x, y));
            }
        } else if (mode == 0) {
            callBack.onCursorHide(false);
        } else if (mode == 1) {
            callBack.onCursorHide(true);
        }
    }

    /**
     * Only the mode reaches subscribers; x and y are just printed to standard output.
     */
    private static void OnSetSoftKeyboardShow(int mode, int x, int y) {
        System.out.println("OnSetSoftKeyboardShow x " + x + " y " + y);
        EventBus.getDefault().post(new EstSpiceNotifySoftKeyboardShowEvent(mode));
    }

    @Deprecated
    public native void SetCursorHide();

    @Deprecated
    public native void SetCursorShow();

    /**
     * Only the exact string true enables the property; any other value disables it, and a null
     * string throws inside the try and is only printed.
     */
    @Deprecated
    public static void OnSetCursorProperty(String str) {
        try {
            boolean sel = str.equals("true");
            instance.SetCursorProperty(sel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public native void SetCursorProperty(boolean active);

    @Deprecated
    public native String GetCursorProperty(String temp);

    @Deprecated
    public native void SetIsUsbredir(boolean sel);

    /**
     * Sets the agent flag that gates sendSoftKeyboardToSpice and SendToSpice, then tells
     * subscribers the agent is up.
     */
    private static void OnAgentStarted() {
        EstLogger.d(TAG, "OnAgentStarted", true);
        if (instance != null) {
            instance.model.setAgentStarted(true);
            EventBus.getDefault().post(new EstSpiceAgentEvent(true));
        }

    }

    /**
     * Clears the agent flag, so later soft-keyboard and web-video sends are dropped; unlike the
     * start case, no event is posted.
     */
    private static void OnAgentStopped() {
        EstLogger.d(TAG, "OnAgentStopped", true);

        if (instance != null) {
            instance.model.setAgentStarted(false);
        }
    }

    private void OnScreenLocked() {
        EstLogger.d(TAG, "OnScreenLocked---", true);
        EventBus.getDefault().post(new EstSpiceNotifyEvent<>(EstSpiceConst.SPICE_SCREEN_LOCKED));
    }

    /**
     * Same agent gate as sendSoftKeyboardToSpice, but a blocked send is logged at error level.
     */
    public void SendToSpice(String value, int btn) {
        if (instance.model.getAgentStarted()) {
            SendWebVideoInfoToSpice(value, btn);
        } else {
            EstLogger.e(TAG, "mAgentStarted = false, can not send web video info to spice");
        }
    }

    private static void OnWebVideoRedirect(String url, int type) {

    }

    private static void OnSetOMXVolume(double value, int par) {

    }

    private static void OnSetDuration(int value) {
    }

    private static void OnSetPlayerStatus(int value) {
    }

    /**
     * Only the key reaches the callback; with no callback set, the call does nothing.
     */
    private static void SetDebugInfo(String key, int value){
        EstSpiceCallBack callBack = bCallBack;
        if (callBack != null) {
            callBack.setDebugInfo(key);
        }
    }

    public native void SetNextFrameDrop();

    private static void OnConfigureVideoCodec(byte[] codecData, int codecType, int width, int height, int profile, byte[] extraData) {
    }

    private static void OnConfigureAudioCodec(byte[] codecData, int codecType, int sampleRate, int channels, byte[] extraData) {
    }

    private static void sendUsbDevMsg(String device) {
        EstLogger.e(TAG, "sendUsbDevMsg called: ");
        EstLogger.e(TAG, "sendUsbDevMsg called,2: " + device);
    }

    @Deprecated
    public native void OpenAllDevice();

    @Deprecated
    public native void CloseAllDevice();

    public native void SpiceKeyEvent(boolean down, int keycode);

    private static void OnSetVolume(int value) {
        EventBus.getDefault().post(new EstSpiceNotifyEvent<>(EstSpiceConst.SPICE_SET_VOLUME, value));
    }

    /**
     * 设备返回最大音量值与最小音量值的逻辑
     * 自定义BEAN
     *
     * @param min
     * @param max
     */
    private static void OnSetVolumeByRange(int min, int max) {
        EstLogger.d(TAG, "OnSetVolumeByRange min vol " + min + " , max vol " + max, true);
        // Records when the range arrived before posting min and max, wrapped in a range bean.
        instance.model.setVolumeChangeTime(System.currentTimeMillis());
        EventBus.getDefault().post(new EstSpiceNotifyEvent<>(EstSpiceConst.SPICE_SET_VOLUME_BY_RANGE, new EstSpiceVolumeRangeBean(min, max)));
    }

    private static void OnSetRecordVolume(int value) {
        EventBus.getDefault().post(new EstSpiceNotifyEvent<>(EstSpiceConst.SPICE_SET_RECORD_VOLUME, value));
    }

    private native void SetAlphaOpaque(boolean show);

    public native int getThreadPause();

    public native void CanPermissionStartRecord();

    /**
     * Types 0 and 1 post a reconnect event, type 2 is only logged as an alive check, and any other
     * type is ignored.
     */
    private static void OnErrorReconnect(int info, int type) {
        if (type == 1 || type == 0) {
            EstLogger.d(TAG, "OnErrorReconnect, timeout:" + info + ", type:" + type, true);
            EventBus.getDefault().post(new EstSpiceNotifyEvent<String>(EstSpiceConst.SPICE_ERROR_RECONNECT, "socket error reconnect"));
        } else if (type == 2) {
            EstLogger.d(TAG, "on alive check, timeout:" + info + ", type:" + type, true);
        }
    }

    private static void OnSettingMsg(int type, int errCode) {
        EstResolutionManager.INSTANCE.onSettingMsg(type, errCode);
    }

    public native void SetRecordPause(boolean pause);

    public native void SetAudioAppPause(boolean pause);

    public native void SetActivityPause(boolean pause);

    public native void OpenKeyboardTip();

    public native void CloseKeyboardTip();

    public native int estAuthCertCheck(String servername, String certpath);

    public native void SpiceRequestResolution(int width, int height);

    public native void SetFlashRedirectRects(int l, int t, int r, int b, int ui, int pr);

    public native void SpiceKeyModifiersChanged(int key, boolean down);

    private static void OnTransparentRects(int[] rects, int count) {
    }

    /**
     * Only param 1, a request for the record-audio permission, posts a permission event; other
     * values are just logged.
     */
    private static void onPermissionNeed(int param) {
        EstLogger.d(TAG, "----onPermissionNeed---------" + param);
        if (param == 1) {
            EstLogger.d(TAG, "---onPermissionNeed---录音权限");

            EventBus.getDefault().post(new EstSpicePermissionEvent(Manifest.permission.RECORD_AUDIO));
        }
    }

    /*获取统计值*/
    public native Object[] getDiagnosticInfo();

    /*开启或关闭统计功能*/
    public native void setDesktopStatisticsSwitch(boolean rtt, boolean bitrate, boolean quality, boolean speaker);

    /*获取桌面统计信息*/
    public native Object[] obtainDesktopStatisticsValue();

    /*请求协议诊断*/
    public native void requestRemoteDiagnostic();

    /**
     * Copies the three measurements into a diagnostic bean and posts the bean itself as the event.
     */
    private static void onRemoteDiagnosticInfo(int roundTripDelayms, int packetLossFraction, int probeBitrateKbps) {
        EstSessionRemoteDiagnosticInfo diagnosticInfo = new EstSessionRemoteDiagnosticInfo();
        diagnosticInfo.packetLossFraction = packetLossFraction;
        diagnosticInfo.probeBitrateKbps = probeBitrateKbps;
        diagnosticInfo.roundTripDelayms = roundTripDelayms;
        EventBus.getDefault().post(diagnosticInfo);
    }

    public native void SetPointerScale(boolean enable, boolean update, boolean pointer, float pointX, float pointY);

    public native void AndroidClipboardOwnerChange(String content);

    public native void setTerminalVolume(int value);

    public native void setlogPath(boolean isReLease, boolean isDebug, String path, String resFile);

    public native void EstSetStrategySetting(String strategySettings);

    /*资源文件目录*/
    public native void setDataFilePath(String resDir);

    private static void onResolutionList(String data) {
        EventBus.getDefault().post(new EstSpiceResolutionListEvent(data));
    }

    /**
     * Logs the text received from the remote side and posts it to subscribers in a clipboard copy
     * event.
     */
    private static void onClipboardGotFromGuest(String content) {
        EstLogger.d(TAG, "content= " + content);
        EventBus.getDefault().post(new EstSpiceClipboardCopyEvent(content));
    }

    public native void configureProxy(String server);

    public native void abort();

    public native void SetThreadPending(boolean isPending);

    public EstSpiceModel getModel() {
        return model;
    }

    public native void GetAudioDecodedData(byte[] buffer, int sampleCount, int channelCount);
}
