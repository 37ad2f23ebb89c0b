/*
 * Drives a RemoteDesktopView the way a page does, with the engine connecting to a loopback
 * ServerSocket. openPage starts the listener and an acceptor thread, launches the entry activity,
 * and hosts the view at 1600x900. It also records each fired event as its type plus the JSON of
 * its "detail". Tests call the view's JS methods, then poll that event list and the desktop
 * image's intrinsic size with await. closePage undoes the setup in reverse: it disconnects,
 * destroys the view and activity, then closes the sockets.
 */
package cn.com.prirarix.rcd.remote.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import cn.com.prirarix.rcd.system.AESEncrypt;
import cn.com.prirarix.rcd.uws.AppStartTest;
import cn.com.prirarix.rcd.uws.LocalPandoraEntryActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirarix.est.client.SpiceCommunicator;
import com.prirarix.est.client.SpiceStandInLog;
import com.prirarix.est.deskkit.components.communication.consts.EstKeyCode;
import com.prirarix.est.deskkit.components.communication.event.EstDeskGetResolutionListEvent;
import com.prirarix.est.deskkit.mvp.ui.EstDeskView;
import com.prirarix.est.deskkit.widget.desktop.EstDesktopCanvasDrawableContainer;
import com.prirarix.est.deskkit.widget.desktop.EstDesktopImageView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The page's part: a RemoteDesktopView in the entry activity, connected to the
 * libspice stand-in (which reaches a TCP listener on 127.0.0.1), called through its JS methods;
 * what the page receives is each fired event.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopViewFeaturesTest {

    /**
     * The onStateChange states these tests wait for. lastState returns -1 until the first state
     * event arrives.
     */
    private static final int CONNECTED = 2, DISCONNECTED = 5;

    /**
     * Copy-on-write lists let the acceptor thread add peers and the listener add events while
     * last, hasEvent and closePage iterate, without ConcurrentModificationException.
     */
    private final List<String[]> events = new CopyOnWriteArrayList<>();
    private final List<Socket> peers = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private ActivityController<LocalPandoraEntryActivity> activityController;
    private LocalPandoraEntryActivity activity;
    private RemoteDesktopView view;
    private EstDeskView host;

    @Before
    public void openPage() throws Exception {
        // Port 0 picks a free port, which connect then reads back with getLocalPort. The socket is
        // bound to loopback only and has a backlog of 5.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            try {
                // This loop runs until closePage closes the server, which makes accept throw and
                // ends the thread. As a daemon thread, it cannot keep the JVM alive if that never
                // happens.
                while (true) {
                    peers.add(server.accept());
                }
            } catch (Exception closed) {
                // server closed
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        // stream_info is static and survives between tests. Clearing it stops a previous session's
        // strategy JSON from satisfying the quality test's awaits.
        EstDesktopCanvasDrawableContainer.stream_info = "";
        activityController = AppStartTest.launch();
        activity = activityController.get();
        UniSDKInstance page = new UniSDKInstance(activity);
        page.setOnEventListener((c, type, params) -> events.add(new String[]{type, JSON.toJSONString(params.get("detail"))}));
        view = new RemoteDesktopView(page, new AbsVContainer(), new AbsComponentData());
        host = view.createView();
        FrameLayout root = new FrameLayout(activity);
        // This size sets the adaptive resolution: the short edge is 800, and the long edge is
        // 800*1600/900 = 1422.2, taken to the multiple of 4, 1424. That is the width connect waits
        // for.
        root.addView(host, new FrameLayout.LayoutParams(1600, 900));
        activity.setContentView(root);
        // Runs the main-looper tasks queued by launch and setContentView, so the view is laid out
        // before any test starts.
        idle();
    }

    @After
    public void closePage() throws Exception {
        // Removes a TestScheduler installed by the suspend tests, so this teardown and later tests
        // use the real computation scheduler.
        RxJavaPlugins.reset();
        // Only a test that connected has a controller. It waits for the state to leave CONNECTED
        // before finish.
        if (view.estDeskController != null) {
            view.exit();
            await("disconnected", () -> lastState() != CONNECTED);
            view.finish();
        }
        view.destroy();
        idle();
        // A test may already have paused or stopped the activity, so only the lifecycle steps
        // still due are run before destroy.
        Lifecycle.State state = activity.getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            activityController.pause();
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            activityController.stop();
        }
        activityController.destroy();
        // Closing the server ends the acceptor thread. Closing each peer releases the engine's
        // connections.
        server.close();
        for (Socket s : peers) {
            s.close();
        }
    }

    private void connect() throws Exception {
        DesktopConnectInfo info = new DesktopConnectInfo();
        info.setIp("127.0.0.1");
        info.setPort(server.getLocalPort());
        // The view is given the password in its AESEncrypt-encrypted form.
        info.setPassword(AESEncrypt.encrypt("secret", "PLACEHOLDER_KEY_"));
        view.connect(info);
        // Connected alone is not enough: the wait lasts until the first frame arrives at the
        // adaptive width of 1424 for the 1600x900 host.
        await("connected with its first frame", () -> lastState() == CONNECTED && desktopWidth() == 1424);
    }

    // A size asked for by the page becomes the desktop's size, with a new frame.
    @Test
    public void changeResolutionResizesTheDesktopAndListsIt() throws Exception {
        // The view must be connected before a resolution change can reach the guest.
        connect();
        view.changeResolution(JSONObject.parseObject("{\"width\":1280,\"height\":720}"));
        await("new size", () -> hasEvent("onUpdateRemoteResolution", "{\"height\":720,\"stability\":0,\"width\":1280}"));
        await("new frame size", () -> desktopWidth() == 1280 && desktopHeight() == 720);

        // Sends the list request straight to the controller. The answer shows one monitor whose
        // only resolution is the new 1280x720.
        view.estDeskController.deskSendEvent(new EstDeskGetResolutionListEvent());
        await("resolution list", () -> hasEvent("onUpdateRemoteResolutionList",
                "[{\"monitorId\":0,\"resolutionList\":[{\"height\":720,\"stability\":0,\"width\":1280}]}]"));
    }

    // The resolution rule: the adaptive size (short edge 800, long edge from the view's shape, multiples
    // of 4) is asked for only while adaptive; a zero size is refused as a size and means adaptive.
    @Test
    public void adaptiveResolutionFollowsTheViewOnlyWhileAdaptive() throws Exception {
        connect();
        view.changeResolution(JSONObject.parseObject("{\"width\":1280,\"height\":720}"));
        await("custom size", () -> desktopWidth() == 1280);
        view.refreshAdaptiveResolution();
        settle();
        // While a custom size is set, refreshing the adaptive size leaves the width at 1280.
        // settle gives a wrong change time to show up before this assertion.
        assertEquals(1280, desktopWidth());

        view.changeResolution(JSONObject.parseObject("{\"width\":0}"));
        settle();
        // A zero width is not applied as a size, but it switches the view back to adaptive, so the
        // refresh below takes effect.
        assertEquals(1280, desktopWidth());
        view.refreshAdaptiveResolution();
        await("adaptive size of the 1600x900 view", () -> desktopWidth() == 1424 && desktopHeight() == 800);

        resizeHost(1200, 900);
        view.refreshAdaptiveResolution();
        // 800*1200/900 = 1066.7, which becomes 1068 on the multiple-of-4 grid, while the short
        // edge stays 800.
        await("adaptive size of a 1200x900 view", () -> desktopWidth() == 1068 && desktopHeight() == 800);
        assertTrue(hasEvent("onUpdateRemoteResolution", "{\"height\":800,\"stability\":0,\"width\":1068}"));
    }

    // Quality: the strategy JSON reaches the engine after its agent starts: the default from
    // R.string.config_quality, then what changeHighQuality stored, on the next session.
    @Test
    public void qualityReachesTheEngineWhenItsAgentStarts() throws Exception {
        connect();
        // The default strategy is read from stream_info once the engine's agent has started.
        await("default strategy", () -> EstDesktopCanvasDrawableContainer.stream_info.contains("\"quality\":0"));
        JSONObject sent = JSON.parseObject(EstDesktopCanvasDrawableContainer.stream_info);
        assertEquals(30, sent.getIntValue("min_frame_rate"));
        assertEquals(16000, sent.getIntValue("bitrate"));

        view.changeHighQuality(true);
        // A stored quality setting only applies to the next session, so the test reconnects before
        // checking stream_info again.
        reconnect();
        await("high quality strategy", () -> EstDesktopCanvasDrawableContainer.stream_info.contains("\"quality\":1"));
        sent = JSON.parseObject(EstDesktopCanvasDrawableContainer.stream_info);
        assertEquals(20, sent.getIntValue("min_frame_rate"));
        assertEquals(30, sent.getIntValue("frame_rate"));
        assertEquals(1, sent.getIntValue("snd_quality"));

        view.changeHighQuality(false);
        reconnect();
        await("normal quality strategy", () -> EstDesktopCanvasDrawableContainer.stream_info.contains("\"quality\":0"));
        assertEquals(30, JSON.parseObject(EstDesktopCanvasDrawableContainer.stream_info).getIntValue("min_frame_rate"));
    }

    // Clipboard: device text goes to the guest when the window regains focus; the guest's copy
    // (Ctrl+C) comes back onto the device clipboard.
    @Test
    public void clipboardGoesBothWays() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        connect();
        // The device clipboard is set before focus changes; losing and regaining window focus is
        // what sends it to the guest.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "copied on the device"));
        try (SpiceStandInLog log = new SpiceStandInLog()) {
            activity.onWindowFocusChanged(false);
            activity.onWindowFocusChanged(true);
            await("guest has the text", () -> log.has("AndroidClipboardOwnerChange copied on the device"));
        }

        // Replacing the device clipboard first means the later await can pass only when the
        // guest's Ctrl+C copy writes "copied on the device" back.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "something else"));
        // The keys are sent as EstKeyCode ordinals, as the page would send them.
        view.sendKeyCombination(JSONObject.parseObject("{\"keys\":[" + EstKeyCode.LeftCtrl.ordinal() + ","
                + EstKeyCode.C.ordinal() + "]}"));
        await("guest copy on the device", () -> "copied on the device".equals(
                String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText())));
    }

    // Microphone: the guest asks for the microphone; the page asks the user; a grant lets the engine
    // record. Volume sync is off in the page, so the guest's volume leaves the device's alone.
    @Test
    public void microphoneIsAskedForWhenTheGuestNeedsIt() throws Exception {
        connect();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The guest reports volume 100 while the device is at 5. The assertion below confirms the
        // device stays at 5.
        fromEngine("OnSetVolume", new Class<?>[]{int.class}, 100);
        // Both callbacks run on a separate thread, as the engine would deliver them.
        fromEngine("onPermissionNeed", new Class<?>[]{int.class}, 1);
        ShadowActivity shadowActivity = shadowOf(activity);
        await("permission asked", () -> shadowActivity.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        try (SpiceStandInLog log = new SpiceStandInLog()) {
            // The grant must exist in the shadow application before the result is delivered, or
            // the view would see the permission as still missing.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            await("engine may record", () -> log.has("CanPermissionStartRecord"));
        }
    }

    // Diagnostics: querySettings answers with the engine's local figures at once and the guest's round
    // trip later; the network status follows the connection.
    @Test
    public void querySettingsReportsSessionAndRemoteDiagnostics() throws Exception {
        connect();
        view.querySettings(JSONObject.parseObject("{\"fps\":true,\"latency\":true}"));
        await("both answers", () -> last("onUpdateSessionDiagnosticInfo") != null
                && last("onUpdateRemoteDiagnosticInfo") != null);
        JSONObject local = JSON.parseObject(last("onUpdateSessionDiagnosticInfo"));
        // While the connection is up, the local answer reports networkStatus 0.
        assertTrue(local.toJSONString(), local.containsKey("fps") && local.getIntValue("networkStatus") == 0);
        JSONObject remote = JSON.parseObject(last("onUpdateRemoteDiagnosticInfo"));
        assertTrue(remote.containsKey("roundTripDelayms") && remote.containsKey("probeBitrateKbps"));

        // Closing the accepted sockets drops the connection from the listener's side.
        for (Socket peer : peers) {
            peer.close();
        }
        // Clearing the events lets last see only the answers given after the loss.
        events.clear();
        await("connection lost", () -> {
            // Each answer replies to one query, so the condition queries again on every poll until
            // networkStatus becomes 1.
            view.querySettings(JSONObject.parseObject("{\"networkStatus\":true}"));
            return JSON.parseObject(last("onUpdateSessionDiagnosticInfo")).getIntValue("networkStatus") == 1;
        });
        // Once the guest is unreachable, no remote diagnostic arrives after the clear.
        assertNull(last("onUpdateRemoteDiagnosticInfo"));
    }

    // Leaving the activity suspends the session; 90 s later it is disconnected.
    @Test
    public void suspendedSessionDisconnectsAfterNinetySeconds() throws Exception {
        connect();
        TestScheduler clock = new TestScheduler();
        // Installed after connect but before pause, so the countdown started by pause runs on
        // virtual time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try (SpiceStandInLog log = new SpiceStandInLog()) {
            activityController.pause();
            assertTrue(log.has("SetActivityPause 1"));
            assertTrue(log.has("SetRecordPause 1"));
            assertTrue(log.has("SetAudioAppPause 1"));
        }
        assertEquals(1, SpiceCommunicator.getInstance().getThreadPause());
        activityController.stop();

        // At 89 s the session is still connected. Two more seconds, 91 in total, pass the 90 s
        // limit.
        clock.advanceTimeBy(89, TimeUnit.SECONDS);
        settle();
        assertEquals(CONNECTED, lastState());
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        await("suspend disconnect", () -> lastState() == DISCONNECTED);
        // The disconnect also takes the engine out of its paused state.
        assertEquals(0, SpiceCommunicator.getInstance().getThreadPause());
    }

    // Coming back within 90 s cancels the countdown and resumes the engine.
    @Test
    public void resumeCancelsTheSuspendCountdown() throws Exception {
        connect();
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        activityController.pause();
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        // Resuming at 60 s, before the limit, cancels the countdown and unpauses the engine at
        // once.
        activityController.resume();
        assertEquals(0, SpiceCommunicator.getInstance().getThreadPause());

        // Moving 120 s further, well past 90 s from the pause, proves that no timer is still
        // pending.
        clock.advanceTimeBy(120, TimeUnit.SECONDS);
        settle();
        assertEquals(CONNECTED, lastState());
    }

    private void reconnect() throws Exception {
        view.disconnect();
        await("disconnected", () -> lastState() == DISCONNECTED);
        // After the clear, lastState and the awaits in connect see only the new session's events.
        events.clear();
        connect();
    }

    private void resizeHost(int width, int height) {
        host.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // The new layout params take effect only when the main looper runs its layout pass.
        idle();
    }

    /** Calls one of the engine's callbacks the way libspice does: from its own thread. */
    private static void fromEngine(String callback, Class<?>[] types, Object... args) throws Exception {
        // setAccessible lets the callback be called whatever its access. invoke(null, ...) calls
        // it as a static method.
        Method m = SpiceCommunicator.class.getDeclaredMethod(callback, types);
        m.setAccessible(true);
        Thread engine = new Thread(() -> {
            try {
                m.invoke(null, args);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        engine.start();
        // The test waits up to 5 s for the callback thread to finish before going on.
        engine.join(5000);
    }

    private int desktopWidth() {
        EstDesktopImageView desk = (EstDesktopImageView) host.getDeskView();
        // Returns 0 until a frame has been drawn, so awaits on the size keep polling instead of
        // failing.
        return desk.getDrawable() == null ? 0 : desk.getIntrinsicWidth();
    }

    private int desktopHeight() {
        EstDesktopImageView desk = (EstDesktopImageView) host.getDeskView();
        return desk.getDrawable() == null ? 0 : desk.getIntrinsicHeight();
    }

    private int lastState() {
        String s = last("onStateChange");
        // Reads "state" from the latest onStateChange detail, or gives -1 when there is none.
        return s == null ? -1 : JSON.parseObject(s).getIntValue("state");
    }

    private String last(String type) {
        // Scans the whole list so the last match wins, giving the newest detail of that type, or
        // null if there is none.
        String found = null;
        for (String[] e : events) {
            if (e[0].equals(type)) {
                found = e[1];
            }
        }
        return found;
    }

    private boolean hasEvent(String type, String detail) {
        for (String[] e : events) {
            // Both sides are parsed as JSON before comparing, so key order and spacing in the
            // expected text do not matter.
            if (e[0].equals(type) && JSON.parse(e[1]).equals(JSON.parse(detail))) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        // Runs every task queued on the main looper so far. Posted UI work and events only happen
        // when the test thread does this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the engine's thread and the main looper run for a while (nothing expected to change). */
    private static void settle() throws InterruptedException {
        // About 300 ms of idling and sleeping, used before asserting that something has not
        // changed.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the main looper on each round. On timeout it
        // fails with a message naming what it waited for.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
