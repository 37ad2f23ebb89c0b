/*
 * Binds Java to native USB redirection code. The static block loads the native libraries once,
 * when the class initialises. The single instance then runs the native main loop, which blocks its
 * thread until the loop ends. Device connect, disconnect and filter calls go straight to native
 * methods. A shared static flag records whether native code has reported readiness through
 * onUsbpConnected.
 */
package com.beldara.opaque;


import com.bradetro.frame.utils.log.EstLogger;

public class UsbpCommunicator {

    static {
        System.loadLibrary("usb");
        System.loadLibrary("redirhost");
        System.loadLibrary("bcrypto");
        System.loadLibrary("bssl");
        System.loadLibrary("c++_shared");
        System.loadLibrary("rutp");
        System.loadLibrary("est-blkcache");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("spice");
        System.loadLibrary("usbp");
    }

    private final static String TAG = "UsbpCommunicator";
    public static UsbpCommunicator myself;
    private static boolean mUsbInited;

    private UsbpCommunicator() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static UsbpCommunicator instance() {
        if (myself == null) {
            myself = new UsbpCommunicator();
        }
        return myself;
    }

    /**
     * The argument vector puts the program name first, as a C main expects. The call blocks in
     * usbpmainloop until the native loop returns, so it belongs on a worker thread such as
     * UsbpService's.
     */
    public void start_usbp(final String appDataDir, final String dataDir) {
        String[] usbp_args = {"usbp", "--vdi90", "--appdir", appDataDir, "--logdir", dataDir};
        EstLogger.i(TAG, "usbp_main start");
        usbpmainloop(usbp_args);
        EstLogger.i(TAG, "after usbp_main quit");
    }


    public boolean getUsbInited() {
        return mUsbInited;
    }

    /**
     * Static so that callbacks without an instance can set it; getUsbInited reads the same field.
     */
    public static void setUsbInited(boolean value) {
        EstLogger.d(TAG, " setUsbInited= " + value);
        mUsbInited = value;
    }

    public native int usbpmain();

    public native int usbpmainloop(final String[] usbp_args);

    public native void exitUsbp();

    public native int checkSpecial(int vendorId, int productId, int deviceClass,
                                   int deviceSubClass, int deviceProtocol, String version,
                                   int interfaceCount, int[] interfaceClass,
                                   int[] interfaceSubclass, int[] interfaceProtocol);


    public native void connectOneDevice(int vendorId, int productId, int fd,
                                        int deviceClass, int deviceSubClass, int deviceProtocol,
                                        String version, int interfaceCount,
                                        int[] interfaceClass, int[] interfaceSubclass,
                                        int[] interfaceProtocol);

    public native void connectAllDevices();

    public native void disConnectAllDevices();

    public native void disconnectOneDevice(int vendorId, int productId, int fd);

    /**
     * Private and never called from Java, so only JNI or reflection can reach it; it marks
     * redirection as ready by setting the shared flag.
     */
    private static void onUsbpConnected() {
        EstLogger.d(TAG, "重定向准备完成回调 onUsbpConnected");
        setUsbInited(true);
    }

    private static void onUsbMessage(int msgtype, int sessionID) {
        EstLogger.d(TAG, "onUsbMessage msgType " + msgtype + ", sessionID " + sessionID);
    }

    private static void sendUsbDevMsg(String msg) {
        EstLogger.d(TAG, "sendUsbDevMsg " + msg);
    }

    public native int restoreusb();

    public native void setCanredir(boolean canRdir);
}
