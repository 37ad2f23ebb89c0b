/*
 * Static facade over the SpiceCommunicator, EstLock and EstResolutionManager singletons; most
 * methods pass their arguments straight through, sometimes logging first. The class keeps no state
 * of its own beyond its log tag, so every call acts on the one process-wide session held by those
 * singletons. A few methods add a step: connectDirect validates and unpacks a parameter bean,
 * ESTGlueMainLoopRun runs the exit hook after the loop, and getDeskSessionDiagnosticInfo turns a
 * raw string array into a typed bean.
 */
package com.prirarix.est.deskkit;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.client.SpiceCommunicator;
import com.prirarix.est.deskkit.bean.EstConnectSetsBean;
import com.prirarix.est.deskkit.bean.EstSessionDiagnosticInfo;
import com.prirarix.est.deskkit.bean.EstSpiceConnectParamsBean;

public class EstSpiceProxy {
  private static final String TAG = "EstSpiceProxy";


  /**
   * Sets up the communicator first, then calls initLock on the same EstLock instance that
   * waitCondition and notifyCondition later use.
   */
  public static void init(EstConnectSetsBean connectSetsBean) {
    SpiceCommunicator.getInstance().init(connectSetsBean);
    EstLock.INSTANCE.initLock();
  }


  public static void reDraw(int x, int y, int width, int height) {
    // A redraw that arrives before setCallBack has stored a callback is dropped silently instead
    // of failing.
    if (SpiceCommunicator.bCallBack != null) {
      SpiceCommunicator.bCallBack.reDraw(x, y, width, height);
    }
  }

  public static void setLogPath(boolean logEnabled, boolean debugEnabled, String logPath, String logName) {
    SpiceCommunicator.getInstance().setlogPath(logEnabled, debugEnabled, logPath, logName);
  }

  public static void setDataFilePath(String path) {
    SpiceCommunicator.getInstance().setDataFilePath(path);
  }

  public static void configureProxy(String proxy) {
    SpiceCommunicator.getInstance().configureProxy(proxy);
  }

  public static void setTerminalVolume(int volume) {
    EstLogger.d(TAG, "jni setTerminalVolume= " + volume);
    SpiceCommunicator.getInstance().setTerminalVolume(volume);
  }

  public static void setDesktopStatisticsSwitch(boolean firstSwitch, boolean secondSwitch, boolean thirdSwitch, boolean fourthSwitch) {
    SpiceCommunicator.getInstance().setDesktopStatisticsSwitch(firstSwitch, secondSwitch, thirdSwitch, fourthSwitch);
  }

  public static void sendPointerEvent(int x, int y, int metaState, int pointerMask) {
    SpiceCommunicator.getInstance().sendPointerEvent(x, y, metaState, pointerMask);
  }

  public static void writeKeyEvent(int keyCode, int metaState, boolean down) {
    SpiceCommunicator.getInstance().writeKeyEvent(keyCode, metaState, down);
  }

  public static void sendSoftKeyboardToSpice(String message, int length) {
    // Unlike the other forwarders, this one checks for a null instance, so a missing communicator
    // just loses the keystrokes.
    if (SpiceCommunicator.getInstance() != null) {
      SpiceCommunicator.getInstance().sendSoftKeyboardToSpice(message, length);
    }
  }

  public static int estAuthCertCheck(String host, String cert) {
    return 1;
  }


  /**
   * Blocks on the shared EstLock until notifyCondition is called on it.
   */
  public static void waitCondition() {
    EstLock.INSTANCE.waitCondition();
  }

  public static void notifyCondition() {
    EstLock.INSTANCE.notifyCondition();
  }

  public static void disconnect(String reason) {
    EstLogger.d(TAG, "disconnect = " + reason);
    SpiceCommunicator.getInstance().disconnect(reason);
  }

  /**
   * Does the same as cmdNewResolution: both hand the resolution to EstResolutionManager unchanged.
   */
  public static void postConfigurationChanged(Point resolution) {
    EstResolutionManager.INSTANCE.cmdNewResolution(resolution);
  }

  public static void cmdNewResolution(Point resolution) {
    EstResolutionManager.INSTANCE.cmdNewResolution(resolution);
  }


  public static void setCallBack(EstSpiceCallBack callBack) {
    SpiceCommunicator.getInstance().setCallBack(callBack);
  }

  public static Object[] obtainDesktopStatisticsValue() {
    return SpiceCommunicator.getInstance().obtainDesktopStatisticsValue();
  }

  public static void setEstSuspend(boolean suspend) {
    EstLogger.i(TAG, "setEstSuspend " + suspend);
    SpiceCommunicator.getInstance().SetActivityPause(suspend);
  }

  public static boolean isEstSuspend() {
      // Only a pause value of exactly 1 counts as suspended; any other value reads as running.
      return SpiceCommunicator.getInstance().getThreadPause() == 1;
  }

  public static void setAudioPause(boolean pause) {
    EstLogger.i(TAG, "setAudioPause " + pause);
    SpiceCommunicator.getInstance().SetAudioAppPause(pause);
  }

  public static void SetRecordPause(boolean pause) {
    EstLogger.i(TAG, "SetRecordPause " + pause);
    SpiceCommunicator.getInstance().SetRecordPause(pause);
  }

  public static int updateCursor(Bitmap bitmap, int width, int height) {
    return SpiceCommunicator.getInstance().UpdateCursor(bitmap, width, height);
  }

  public static void clipboardOwnerChange(String text) {
    SpiceCommunicator.getInstance().AndroidClipboardOwnerChange(text);
  }

  public static void canPermissionStartRecord() {
    EstLogger.d(TAG, "jniCallRecord--");
    SpiceCommunicator.getInstance().CanPermissionStartRecord();
  }

  public static void keyModifiersChanged(int modifier, boolean pressed) {
    SpiceCommunicator.getInstance().SpiceKeyModifiersChanged(modifier, pressed);
  }

  public static void setPointerScale(boolean firstFlag, boolean secondFlag, boolean thirdFlag, float scaleX, float scaleY) {
    SpiceCommunicator.getInstance().SetPointerScale(firstFlag, secondFlag, thirdFlag, scaleX, scaleY);
  }

  /**
   * Reads the timestamp from the communicator's model object instead of from the communicator
   * itself.
   */
  public static long getEstVolumeChangeTimestamp() {
    return SpiceCommunicator.getInstance().getModel().getVolumeChangeTime();
  }


  public static int updateBitmap(Bitmap bitmap, int x, int y, int width, int height, int flags) {
    return SpiceCommunicator.getInstance().UpdateBitmap(bitmap, x, y, width, height, flags);
  }

  public static Point getVirtual() {
    return SpiceCommunicator.getInstance().getVirPoint();
  }

  public static int setSurfaceData(Bitmap bitmap) {
    return SpiceCommunicator.getInstance().SetSurfaceData(bitmap);
  }

  public static void closeKeyboardTip() {
    SpiceCommunicator.getInstance().CloseKeyboardTip();
  }

  public static void openKeyboardTip() {
    SpiceCommunicator.getInstance().OpenKeyboardTip();
  }

  public static void setQualityJson(String json) {
    SpiceCommunicator.getInstance().EstSetStrategySetting(json);
  }

  public static void connectDirect(EstSpiceConnectParamsBean paramsBean) {
    EstLogger.d(TAG, "paramsBean=" + paramsBean);
    // Runs the bean's null check before any of its fields are read for the connect call.
    paramsBean.checkStrNull();

    EstLogger.d(TAG, "connectDirect");
    // Clears resolution manager state before each connect attempt.
    EstResolutionManager.INSTANCE.reset();

    // The two fixed zero arguments sit between localIp and terminalVolume; the returned code is
    // only logged, so callers of connectDirect never see it.
    int result = SpiceCommunicator.getInstance()
        .SpiceClientConnect(
            paramsBean.ip,
            paramsBean.port,
            paramsBean.tport,
            paramsBean.password,
            paramsBean.certFile,
            paramsBean.certSubject,
            paramsBean.sound,
            paramsBean.localIp,
            0,
            0,
            paramsBean.terminalVolume,
            paramsBean.transportProtocol);
    EstLogger.d(TAG, "SpiceClientConnect returned= " + result);
  }


  public static void ESTGlueMainLoopRun() {
    SpiceCommunicator.getInstance().ESTGlueMainLoopRun();

    // The exit hook runs only after the main loop call has returned; if that call throws, it is
    // skipped.
    SpiceCommunicator.OnESTExit();
  }

  public static void release() {
    SpiceCommunicator.getInstance().release();
  }

  public static EstSessionDiagnosticInfo getDeskSessionDiagnosticInfo() {
    // Expects at least four String entries; a shorter array, a non-String entry or non-numeric
    // text throws instead of returning partial info.
    Object[] diagnosticInfo = SpiceCommunicator.getInstance().getDiagnosticInfo();

    EstSessionDiagnosticInfo sessionDiagnosticInfo = new EstSessionDiagnosticInfo();
    // Fps may be fractional, so it is parsed as float and truncated, e.g. "29.7" becomes 29.
    sessionDiagnosticInfo.fps = (int)Float.parseFloat((String) diagnosticInfo[0]);
    sessionDiagnosticInfo.receiveBitrateBps = Integer.parseInt((String) diagnosticInfo[1]);
    sessionDiagnosticInfo.sendBitrateBps = Integer.parseInt((String) diagnosticInfo[2]);
    sessionDiagnosticInfo.networkStatus = Integer.parseInt((String) diagnosticInfo[3]);


    return sessionDiagnosticInfo;
  }


  public static void requestRemoteDiagnostic() {
    SpiceCommunicator.getInstance().requestRemoteDiagnostic();
  }

  public static void requestResolutionList() {
    SpiceCommunicator.getInstance().requestResolutionList();
  }

  public static void debugAbort() {
    SpiceCommunicator.getInstance().abort();
  }
}
