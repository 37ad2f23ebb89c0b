/*
 * Tracks whether a physical keyboard and mouse are attached and announces each change as an
 * in-process broadcast. The constructor registers the object as an input-device listener and
 * starts a thread that waits one second, scans every current device id, records a keyboard id and
 * a mouse id, and broadcasts an add or remove action for each kind. After that, the add and remove
 * callbacks update the same two ids under the object's lock and broadcast the matching action,
 * while hasHardKeyboard and hasHardMouse report them.
 */
package cn.com.prirarix.rcd.remote.desktop;

import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppInputManager implements InputManager.InputDeviceListener {

    private static final String ACTION_REMOVE_KEYBOARD = "cn.com.prirarix.rcd.remove.keyboard";
    private static final String ACTION_ADD_KEYBOARD = "cn.com.prirarix.rcd.add.keyboard";
    private static final String ACTION_REMOVE_MOUSE = "cn.com.prirarix.rcd.remove.mouse";
    private static final String ACTION_ADD_MOUSE = "cn.com.prirarix.rcd.add.mouse";

    private static final Logger LOGGER = LoggerFactory.getLogger(AppInputManager.class);

    /**
     * Id of the tracked keyboard, or -1 for none; every check uses > 0, so an id of 0 also reads
     * as no keyboard.
     */
    private int hardKeyboard = -1;

    private int hardMouse = -1;

    private Context context;

    public AppInputManager(Context context) {
        this.context = context;
        registerInputDeviceListener(context);
    }

    private void registerInputDeviceListener(Context context) {
        InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        // A null handler makes Android deliver the add and remove callbacks on the calling
        // thread's looper.
        inputManager.registerInputDeviceListener(this, null);
        new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt only prints the trace, and the scan still runs.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Same lock as the synchronized callbacks, so the scan and a concurrent add or
                // remove don't overwrite each other's ids halfway.
                synchronized (AppInputManager.this) {
                int devices[] = InputDevice.getDeviceIds();
                // If several devices of one kind are present, the last one in the id array is the
                // one kept.
                for (int i = 0; i < devices.length; i++) {
                    DeviceType deviceType = getDeviceType(devices[i]);
                    if (deviceType == DeviceType.Keyboard) {
                        hardKeyboard = devices[i];
                    } else if (deviceType == DeviceType.Mouse) {
                        hardMouse = devices[i];
                    }
                }

                //发广播
                if (hardKeyboard > 0) {
                    LOGGER.info("has keyboard device");
                    sendBroadcast(ACTION_ADD_KEYBOARD);
                } else {
                    LOGGER.info("has no keyboard device");
                    sendBroadcast(ACTION_REMOVE_KEYBOARD);
                }

                if (hardMouse > 0) {
                    LOGGER.info("has mouse device");
                    sendBroadcast(ACTION_ADD_MOUSE);
                } else {
                    LOGGER.info("has no mouse device");
                    sendBroadcast(ACTION_REMOVE_MOUSE);
                }
                }

            }
        }.start();
    }

    /**
     * Returns null for an unknown id, a virtual device, or one that is neither kind. The name test
     * runs first, so a device named "USB Mouse Keyboard" is classed as a mouse even if its
     * keyboard type is alphabetic.
     */
    private DeviceType getDeviceType(int deviceId) {
        DeviceType deviceType = null;
        InputDevice device = InputDevice.getDevice(deviceId);
        boolean deviceIsValid = device != null && !device.isVirtual();
        if (deviceIsValid) {
            String lowerName = device.getName().toLowerCase();
            LOGGER.info("device.getName()=" + device.getName()
                    + " device.getId() " + device.getId()
                    + " getDescriptor " + device.getDescriptor()
                    + " getKeyboardType " + device.getKeyboardType());
            if (lowerName.contains(DeviceType.Mouse.getType())) {
                deviceType = DeviceType.Mouse;
            } else if (device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                deviceType = DeviceType.Keyboard;
            }
        }
        return deviceType;
    }

    /**
     * The intent carries only the action and goes through LocalBroadcastManager, so only receivers
     * in this process get it.
     */
    private void sendBroadcast(String ACTION) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean hasHardKeyboard() {
        return hardKeyboard > 0;
    }

    public boolean hasHardMouse() {
        return hardMouse > 0;
    }


    /**
     * Unrecognised devices are ignored; a new keyboard or mouse replaces the stored id, so with
     * two keyboards only the latest added is tracked.
     */
    @Override
    public synchronized void onInputDeviceAdded(int deviceId) {
        LOGGER.info("onInputDeviceAdded check ..." + deviceId);
        DeviceType deviceType = getDeviceType(deviceId);
        if (deviceType == DeviceType.Keyboard) {
            hardKeyboard = deviceId;
            sendBroadcast(ACTION_ADD_KEYBOARD);
            LOGGER.info("add keyboard device");
        } else if (deviceType == DeviceType.Mouse) {
            hardMouse = deviceId;
            sendBroadcast(ACTION_ADD_MOUSE);
            LOGGER.info("add mouse device");
        }
    }

    @Override
    public synchronized void onInputDeviceRemoved(int deviceId) {
        LOGGER.info("onInputDeviceRemoved check ..." + deviceId);
        if (hardKeyboard == deviceId) {
            LOGGER.info("remove keyboard device");
            hardKeyboard = -1;
            sendBroadcast(ACTION_REMOVE_KEYBOARD);
        } else if (hardMouse == deviceId) {
            LOGGER.info("remove mouse device");
            hardMouse = -1;
            sendBroadcast(ACTION_REMOVE_MOUSE);
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
    }

    /**
     * Mouse's type string is the lowercase text that getDeviceType looks for in device names.
     */
    public enum DeviceType {
        Keyboard("keyboard"),
        Mouse("mouse");

        private final String type;

        DeviceType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
