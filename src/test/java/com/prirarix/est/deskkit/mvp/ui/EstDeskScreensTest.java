/*
 * Hosts deskkit's screens in a Robolectric AppCompatActivity whose content is a fixed 1600×900
 * container, and connects each screen to a local TCP listener whose accepted sockets are kept for
 * teardown. Tests press the screens' own views and read what reached the engine from a
 * SpiceStandInLog window. For the engine's side, they call SpiceCommunicator's private static
 * callbacks by reflection from another thread. Time is driven three ways: idling the main looper,
 * an RxJava TestScheduler swapped in as the computation scheduler, and a polling await of up to 10
 * s. Teardown resets RxJava's hooks and destroys the activity before closing the sockets.
 */
package com.prirarix.est.deskkit.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prirarix.est.client.SpiceCommunicator;
import com.prirarix.est.client.SpiceStandInLog;
import com.prirarix.est.deskkit.bean.EstDeskWidgetParams;
import com.prirarix.est.deskkit.bean.EstSessionParams;
import com.prirarix.est.deskkit.commonview.dialogs.EstConfirmDialog;
import com.prirarix.est.deskkit.consts.EstDeskSessionState;
import com.prirarix.est.deskkit.mvp.presenter.EstConnectPresenter;
import com.prirarix.est.deskkit.openapi.EstDeskFactory;
import com.prirarix.est.deskkit.openapi.EstDeskKit;
import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskController;
import com.prirarix.est.deskkit.widget.EstDesktopStatisticsView;
import com.prirarix.est.deskkit.widget.input.view.SuperSoftKeyboardItemView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * deskkit's other screens in a host FragmentActivity: EstDeskKey0View under the
 * controller, and the deprecated EstDeskFragment with its statistics overlay, settings dialog and
 * exit confirmation; both connect to the libspice stand-in (a TCP listener on 127.0.0.1). The
 * fragment, which has no permissions callback, also shows the microphone and volume rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EstDeskScreensTest {

    /**
     * The acceptor thread adds to this list while the test thread iterates it in closeHost, hence
     * a copy-on-write list.
     */
    private final List<Socket> peers = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private ActivityController<AppCompatActivity> activityController;
    private AppCompatActivity activity;
    private FrameLayout container;

    @Before
    public void openHost() throws Exception {
        // Port 0 picks a free port; a backlog of 5 lets several connects queue before the acceptor
        // takes them.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Loops until server.close() in closeHost makes accept throw, which ends the thread; as a
        // daemon it never keeps the JVM alive.
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    peers.add(server.accept());
                }
            } catch (Exception closed) {
                // server closed
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        Application app = RuntimeEnvironment.getApplication();
        // Only preInit runs here, with the app's files directory as the log path.
        EstDeskKit.preInit(app, app.getFilesDir().getPath());
        activityController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = activityController.get();
        FrameLayout root = new FrameLayout(activity);
        container = new FrameLayout(activity);
        // Fragment transactions add by container id, so the container needs a unique one.
        container.setId(View.generateViewId());
        root.addView(container, new FrameLayout.LayoutParams(1600, 900));
        activity.setContentView(root);
        // Runs work posted during activity setup before any test starts.
        idle();
    }

    @After
    public void closeHost() throws Exception {
        // Undoes the computation scheduler handler set in
        // deprecatedFragmentShowsStatisticsAndConfirmsExit; otherwise later code would keep the
        // TestScheduler, whose time only moves when advanced.
        RxJavaPlugins.reset();
        // Tears down the activity, with its fragments and sessions, before the sockets are closed
        // under them.
        activityController.pause().stop().destroy();
        idle();
        server.close();
        for (Socket s : peers) {
            s.close();
        }
    }

    // EstDeskKey0View opens with its key bar; the bar's modifiers and keys, and the number
    // pad and F-keys of its sub keyboard, reach the engine as key events.
    @Test
    public void key0ViewSendsItsKeyBarsToTheSession() throws Exception {
        EstDeskKey0View view = new EstDeskKey0View(activity);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The activity itself is the lifecycle owner here, so the session follows the activity's
        // life.
        EstDeskController controller = EstDeskFactory.createController(activity, activity, view);
        controller.deskConnect(params());
        await("connected", () -> controller.getDeskSession().getState() == EstDeskSessionState.CONNECTED);

        EstDeskBindWrapper bars = view.getDeskBindWrapper();
        ViewGroup bar = bars.key0Binding.layoutKeyboardBar;
        assertEquals(9, bar.getChildCount()); // Win Shift Ctrl Alt AltGr Del Esc Tab 123

        // The log only covers the presses made inside this block.
        try (SpiceStandInLog log = new SpiceStandInLog()) {
            // has() checks presence, not order: Ctrl down (29), Tab down (15) and Ctrl up (29)
            // must each appear, so the held Ctrl is released after the next key.
            bar.getChildAt(2).performClick(); // Ctrl, held
            bar.getChildAt(7).performClick(); // Tab
            assertTrue(log.text(), log.has("SpiceKeyEvent down scancode=29") && log.has("SpiceKeyEvent down scancode=15")
                    && log.has("SpiceKeyEvent up scancode=29"));

            // Index 8 is the 123 key; it shows the sub keyboard that holds the function and number
            // tables.
            bar.getChildAt(8).performClick(); // 123: the sub keyboard
            assertEquals(View.VISIBLE, bars.key0Binding.layoutKeyboardSub.getVisibility());
            // Keys are found by name, not position; F1 must send 59 and 7 must send 8.
            key(bars.key0Binding.tableLayoutFunction, "F1").performClick();
            key(bars.key0Binding.tableLayoutNumber, "7").performClick();
            assertTrue(log.text(), log.has("SpiceKeyEvent down scancode=59") && log.has("SpiceKeyEvent down scancode=8"));
        }
        controller.deskDisconnect();
        await("disconnected", () -> controller.getDeskSession().getState() == EstDeskSessionState.DISCONNECTED);
    }

    // The statistics overlay: the fragment connects, its settings dialog turns
    // on a statistic whose engine values show each second, and back asks before leaving the desktop.
    @Test
    public void deprecatedFragmentShowsStatisticsAndConfirmsExit() throws Exception {
        // No pre-view hook: the fragment keeps its default configuration.
        EstDeskFragment fragment = addFragment(null);
        EstConnectPresenter session = EstDeskFragmentExpendKt.getDeskSession(fragment);
        session.connect(params());
        await("connected", () -> session.getState() == EstDeskSessionState.CONNECTED);
        assertEquals(9, fragment.getBinding().layoutKeyboardBar.getChildCount());
        // First match in a depth-first walk of the fragment's view tree.
        EstDesktopStatisticsView statistics = find(fragment.requireView(), EstDesktopStatisticsView.class);

        // Installed before the settings dialog opens, so the per-second statistics timer is
        // created on this clock and fires only when it is advanced.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        fragment.onClickSets();
        // Runs main-looper tasks due within the next 100 ms, which lets the dialog appear before
        // it is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.toggleButtonSwitchItem).performClick(); // real-time frame rate
        // One advanced second fires one statistics tick; the idle then runs whatever that tick
        // posted to the main looper.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertEquals(View.VISIBLE, statistics.getVisibility());
        TextView fps = statistics.findViewById(R.id.tvRealTimeFrame);
        // The text must be digits followed by "fps", for example "0fps".
        assertTrue(fps.getText().toString(), fps.getText().toString().matches("\\d+fps"));
        settings.dismiss();

        fragment.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.est_dialog_need_exit_desktop),
                ((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString());
        // No title was set on this dialog, so its title view is hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.tvTitle).getVisibility());
        // the same dialog with a title set on its builder shows it
        EstConfirmDialog titled = EstConfirmDialog.newBuilder(activity).setTitle(R.string.est_dialog_confirm)
                .setMessage(R.string.est_dialog_need_exit_desktop).build();
        titled.show();
        assertEquals(activity.getString(R.string.est_dialog_confirm),
                ((TextView) titled.findViewById(R.id.tvTitle)).getText().toString());
        titled.dismiss();
        // Confirming ends the session; the wait covers the disconnect made off the main thread.
        confirm.findViewById(R.id.btnPositive).performClick();
        await("disconnected", () -> session.getState() == EstDeskSessionState.DISCONNECTED);
        // then the host is told to close the desktop (InnerEstListenerManager's finish)
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // Matches both the action and action_remote_params == 1; other broadcasts with that action
        // do not count.
        await("finish broadcast", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "cn.com.prirarix.rcor.REMOTE_RETURN".equals(i.getAction())
                        && i.getIntExtra("action_remote_params", 0) == 1));
    }

    // Without a host callback, the microphone is asked for through XXPermissions and a
    // denial shows the dialog that leads to the settings page.
    @Test
    public void deniedMicrophoneShowsTheSettingsDialog() throws Exception {
        EstDeskFragment fragment = addFragment(null);
        EstConnectPresenter session = EstDeskFragmentExpendKt.getDeskSession(fragment);
        session.connect(params());
        await("connected", () -> session.getState() == EstDeskSessionState.CONNECTED);

        // Argument 1 of onPermissionNeed is the request that leads to the microphone permission
        // asked for below.
        fromEngine("onPermissionNeed", 1);
        ShadowActivity shadowActivity = shadowOf(activity);
        // The engine thread's call reaches the UI through the main looper, so the request appears
        // only after idling.
        await("permission asked", () -> shadowActivity.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // The denial is given back with the request's own code, so it reaches the code that made
        // the request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the platform dialog's message view, which holds the explanation
        // text.
        assertEquals(activity.getString(R.string.est_client_record_permission_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    // With volume sync on (set before the fragment's view is made): the guest's volume sets
    // the device's, and a device change reaches the guest after a 1 s pause.
    @Test
    public void syncedVolumeGoesBothWays() throws Exception {
        // The hook runs when the fragment is created, before its view exists, so the view is built
        // with volume sync on.
        EstDeskFragment fragment = addFragment(f -> EstDeskFragmentExpendKt.getDeskConfig(f).getGeneralOptions().setSyncVolume(true));
        EstConnectPresenter session = EstDeskFragmentExpendKt.getDeskSession(fragment);
        session.connect(params());
        await("connected", () -> session.getState() == EstDeskSessionState.CONNECTED);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 40 percent from the guest; the device is set to ceil(max × 0.4), for example 6 when max
        // is 15.
        fromEngine("OnSetVolume", 40);
        await("device volume", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == (int) Math.ceil(max * 0.4));

        try (SpiceStandInLog log = new SpiceStandInLog()) {
            // max / 5 is a fifth of the range, which the log must show as 20 percent; with a max
            // of 15 that is 3.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 5, 0);
            activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                    .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
            // This idle delivers the volume broadcast but not the 1 s delayed send, so nothing may
            // reach the engine yet.
            idle();
            assertFalse(log.has("setTerminalVolume"));
            // Advancing the main looper by 1 s runs the delayed send.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertTrue(log.text(), log.has("setTerminalVolume 20"));
        }
    }

    private interface BeforeView {
        void apply(EstDeskFragment fragment);
    }

    /**
     * The lifecycle callback is registered before the fragment is added so the hook runs during
     * this add; false limits it to fragments directly in this manager.
     */
    private EstDeskFragment addFragment(BeforeView beforeView) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (beforeView != null) {
            fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(@NonNull FragmentManager m, @NonNull Fragment f, Bundle state) {
                    beforeView.apply((EstDeskFragment) f);
                }
            }, false);
        }
        EstDeskFragment fragment = EstDeskFragment.newInstance(new EstDeskWidgetParams());
        // commitNow makes the fragment and its view before the method returns.
        fm.beginTransaction().add(container.getId(), fragment).commitNow();
        idle();
        return fragment;
    }

    private EstSessionParams params() {
        EstSessionParams params = new EstSessionParams();
        params.setIp("127.0.0.1");
        params.setPort(server.getLocalPort());
        // Every connection in this class is made with this password.
        params.setPassword("secret");
        return params;
    }

    /**
     * Returns the first view of the type, checking the view itself before its children, or null if
     * none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Expects each child of the table to be a row ViewGroup; fails the test if no key has the
     * name.
     */
    private static View key(ViewGroup table, String name) {
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View v = row.getChildAt(i);
                if (v instanceof SuperSoftKeyboardItemView && ((SuperSoftKeyboardItemView) v).obtainSoftKeyboardExtraKey() != null
                        && name.equals(((SuperSoftKeyboardItemView) v).obtainSoftKeyboardExtraKey().getKeyName())) {
                    return v;
                }
            }
        }
        throw new AssertionError("no key " + name);
    }

    /** Calls one of the engine's callbacks the way libspice does: from its own thread. */
    private static void fromEngine(String callback, int arg) throws Exception {
        // Only static callbacks taking one int can be reached this way, since the lookup names
        // int.class and invoke passes a null target.
        Method m = SpiceCommunicator.class.getDeclaredMethod(callback, int.class);
        m.setAccessible(true);
        Thread engine = new Thread(() -> {
            try {
                m.invoke(null, arg);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Waits at most 5 s for the callback to return on the other thread.
        engine.start();
        engine.join(5000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper before each check and polls every 10 ms for up to 10 s of wall-clock
     * time; the message names what was awaited.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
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
