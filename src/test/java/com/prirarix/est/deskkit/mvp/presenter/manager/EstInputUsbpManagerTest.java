/*
 * Plays the Android system around EstInputUsbpManager under Robolectric: it fills the shadow
 * UsbManager with built devices, sends attach, detach and permission broadcasts, and starts
 * UsbpService by hand from the intent the manager queued. The only results read back are lines in
 * ShadowLog. Each onUsbMessage line counts a device handed over or taken back, and the usbp_main
 * start and quit lines mark the native loop's life. A test must wait for the loop to report ready
 * before attaching anything, and for its quit line before it ends, because the loop runs on its
 * own thread.
 */
package com.prirarix.est.deskkit.mvp.presenter.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.beldara.opaque.UsbpCommunicator;
import com.beldara.opaque.UsbpService;
import com.prirarix.est.deskkit.bean.EstSessionParams;
import com.prirarix.est.deskkit.consts.EstDeskSessionState;
import com.prirarix.est.deskkit.mvp.base.EstLifecycleOwner;
import com.prirarix.est.deskkit.mvp.ui.EstDeskView;
import com.prirarix.est.deskkit.openapi.EstDeskFactory;
import com.prirarix.est.deskkit.openapi.EstDeskKit;
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * USB redirection: a connected session with USB support starts the usbp loop; a device with
 * permission is opened and handed to the engine, its detach takes it back, the session's end stops the
 * loop. The engine is the usbp stand-in; its onUsbMessage reports (1 connected / 2 disconnected, session
 * id) show in the log, and a disconnect is reported only for the vendor, product and fd it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EstInputUsbpManagerTest {

    /**
     * The same application is the manager's context and the sender of every broadcast, so
     * receivers registered on it get the test's intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private UsbManager usb;

    /**
     * Initialises the kit in start-up order (preInit before initWithAppKey, here with no key),
     * then keeps the UsbManager whose shadow each test fills with devices.
     */
    @Before
    public void setUp() {
        EstDeskKit.preInit(app, app.getFilesDir().getPath());
        EstDeskKit.initWithAppKey(app, null);
        usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
    }

    @Test
    public void connectedSessionRedirectsAttachedDeviceUntilSessionEnds() throws Exception {
        // The activity is set up and the view attached before the controller is made, and the
        // owner is moved to ON_RESUME before connecting.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EstDeskView view = new EstDeskView(activity);
        activity.setContentView(view);
        EstLifecycleOwner owner = new EstLifecycleOwner();
        EstDeskController controller = EstDeskFactory.createController(activity, owner, view);
        owner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // Set before deskConnect so the connected session finds USB support on when it decides
        // whether to start the loop.
        controller.getDeskConfig().getGeneralOptions().setSupportUsbp(true);

        // Port 0 picks a free port. The listener never calls accept, so the session's TCP connect
        // only waits in the backlog of 1 while the test waits for CONNECTED.
        try (ServerSocket desktop = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            EstSessionParams params = new EstSessionParams();
            params.setIp("127.0.0.1");
            params.setPort(desktop.getLocalPort());
            controller.deskConnect(params);
            await(() -> controller.getDeskSession().getState() == EstDeskSessionState.CONNECTED);
            // Must follow CONNECTED, since the service intent is only queued once the session is
            // up.
            runUsbpService();

            // Device class 0 with an interface class of 8, which the manager opens; compare 9/9 in
            // deviceCheckSpecialRefusesIsNotOpened.
            UsbDevice stick = device("/dev/bus/usb/001/002", 0x0781, 0x5567, 0, 8);
            attach(stick, true);
            List<String> messages = usbMessages();
            assertEquals(1, messages.size());
            // Strips the "msgType 1, " prefix, leaving "sessionID S" for the detach check below;
            // the next line still fails the test if the prefix was absent.
            String session = messages.get(0).replace("msgType 1, ", "");
            assertTrue(messages.get(0).startsWith("msgType 1, "));

            // Removed from the shadow first, so a device query made while handling the detach no
            // longer lists it, as after a real unplug.
            shadowOf(usb).removeUsbDevice(stick);
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, stick));
            shadowOf(Looper.getMainLooper()).idle();
            // The whole list is compared, so exactly one connect and one disconnect, both for the
            // same session, pass.
            assertEquals(Arrays.asList("msgType 1, " + session, "msgType 2, " + session), usbMessages());

            // Order matters: disconnect, wait for DISCONNECTED, destroy the owner, then wait for
            // the loop to quit. The single "usbp_main start" shows that the two startCommand calls
            // started one loop.
            controller.deskDisconnect();
            await(() -> controller.getDeskSession().getState() == EstDeskSessionState.DISCONNECTED);
            owner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            awaitLoopEnd();
            assertEquals(1, ShadowLog.getLogs().stream().filter(item -> item.msg.contains("usbp_main start")).count());
        }
    }

    @Test
    public void deniedPermissionConnectsNothingAndALaterGrantConnects() throws Exception {
        EstInputUsbpManager manager = startedManager();
        // Added without permission, so the attach leads the manager to ask for it instead of
        // opening the device.
        UsbDevice reader = device("/dev/bus/usb/001/003", 0x076b, 0x3021, 0, 11);
        attach(reader, false);

        // the system answers the request; a denial may come without the device
        app.sendBroadcast(new Intent("com.prirarix.est.client.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, usbMessages().size());

        // The grant carries the device; only now is it opened and reported once.
        app.sendBroadcast(new Intent("com.prirarix.est.client.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, reader).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, usbMessages().size());
        stop(manager);
    }

    @Test
    public void deviceCheckSpecialRefusesIsNotOpened() throws Exception {
        EstInputUsbpManager manager = startedManager();
        // Class 9 for both device and interface: the manager refuses it even though permission is
        // granted, so no message appears.
        attach(device("/dev/bus/usb/001/004", 0x05e3, 0x0610, 9, 9), true);
        assertEquals(0, usbMessages().size());
        stop(manager);
    }

    /**
     * onCreate alone, with no session, queues the service start; runUsbpService must come next
     * because it consumes that queued intent.
     */
    private EstInputUsbpManager startedManager() throws Exception {
        EstInputUsbpManager manager = new EstInputUsbpManager(app);
        manager.onCreate(new EstLifecycleOwner());
        runUsbpService();
        return manager;
    }

    /**
     * Waits for the quit line so the loop thread has finished before the test returns.
     */
    private void stop(EstInputUsbpManager manager) throws Exception {
        manager.onDestroy(new EstLifecycleOwner());
        awaitLoopEnd();
    }

    /** Plays the system: runs the service the manager asked for, and waits until the loop reports ready. */
    private void runUsbpService() throws Exception {
        // Takes the oldest queued start; if none was queued it is null and the next line throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UsbpService.class.getName(), started.getComponent().getClassName());
        // started twice, as for a second session: one native loop all the same
        Robolectric.buildService(UsbpService.class, started).create().startCommand(0, 1).startCommand(0, 2);
        // Ready only once the loop reports its USB side initialised; attaching earlier would find
        // nothing to hand devices to.
        await(() -> UsbpCommunicator.instance().getUsbInited());
    }

    /**
     * The shadow answers hasPermission with permitted; idling the main looper delivers the attach
     * broadcast before returning.
     */
    private void attach(UsbDevice device, boolean permitted) {
        shadowOf(usb).addOrUpdateUsbDevice(device, permitted);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitLoopEnd() throws Exception {
        await(() -> ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("after usbp_main quit")));
    }

    /**
     * Up to 1000 rounds, each idling the main looper (running work other threads posted there) and
     * then sleeping 10 ms, so about 10 s; the last check turns a timeout into a failed assertion.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** "msgType T, sessionID S" of each onUsbMessage the engine sent, in order. */
    private static List<String> usbMessages() {
        // Cuts each matching line at "msgType", dropping the tag before it, so "... onUsbMessage
        // msgType 2, sessionID S" becomes "msgType 2, sessionID S".
        return ShadowLog.getLogs().stream().map(item -> item.msg).filter(msg -> msg.contains("onUsbMessage msgType"))
                .map(msg -> msg.substring(msg.indexOf("msgType"))).collect(Collectors.toList());
    }

    /**
     * One configuration holding one interface with no endpoints. Only the name, ids and the two
     * class values change between tests.
     */
    private static UsbDevice device(String name, int vendorId, int productId, int deviceClass, int interfaceClass) {
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0x80, 50);
        UsbInterface usbInterface = new UsbInterface(0, 0, "if0", interfaceClass, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[0]);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        return new UsbDevice.Builder(name, vendorId, productId, deviceClass, 0, 0, "maker", "product", "2.00",
                new UsbConfiguration[]{configuration}, "serial", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }
}
