/*
 * Starts the app the way Android does and checks what start-up leaves behind: logging, crash
 * handling and activation set up by the application, events of the entry activity passed on to the
 * remote desktop controller and its configuration listener, and the TCP link dropped when the
 * activity is destroyed. launch() is also the shared start-up used by the other app tests, so any
 * change to the launcher path affects them.
 */
package cn.com.prirarix.rcd.uws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo;
import com.prirarix.est.deskkit.model.log.InnerEstFilePathModel;
import com.prirarix.est.deskkit.mvp.presenter.EstConnectPresenter;
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskController;
import com.prirarix.rcos.sk.conneckkit.tcp.android.TcpModule;
import com.prirarix.rcos.sk.conneckkit.tcp.client.ConnectionConfig;
import com.tencent.bugly.crashreport.CrashReport;

import cn.com.prirarix.rcd.remote.desktop.RemoteDesktopManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Android starts the app from the manifest; the launcher hands over to the entry activity,
 * which passes its input and window events to the remote desktop and drops the TCP link when it
 * goes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the app from its launcher, as Android does. */
    public static ActivityController<LocalPandoraEntryActivity> launch() throws Exception {
        // The entry activity starts Bugly, which reports to its server: here a closed local port.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The ServerSocket is closed when the try block ends, so the URL names a free loopback
            // port that nothing listens on.
            CrashReport.setServerUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // setup() creates, starts and resumes the launcher, which asks for the entry activity and
        // finishes.
        Activity launcher = Robolectric.buildActivity(LocalPandoraEntry.class).setup().get();
        // Robolectric records the started intent rather than starting it, so the test builds the
        // entry activity from it itself.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName(launcher, LocalPandoraEntryActivity.class), next.getComponent());
        assertTrue(launcher.isFinishing());
        // The entry activity is built from the launcher's own intent, so it receives whatever
        // extras the launcher put there.
        return Robolectric.buildActivity(LocalPandoraEntryActivity.class, next).setup();
    }

    @Test
    public void launcherOpensEntryActivityOfStartedApp() throws Exception {
        LocalApplication app = (LocalApplication) RuntimeEnvironment.getApplication();
        assertEquals("/sdcard/Android/data/cn.com.prirarix.rcd.uws/apps/__UNI__APPID/doc/log",
                InnerEstFilePathModel.INSTANCE.getLogDirPath());
        // The application installs its CrashHandler as the default handler for uncaught
        // exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals("12345678", EstConnectPresenter.Companion.getActivationCode());
        // xlog's file printer writes on its own thread; without mounted storage the log falls back
        // to the app's own files.
        File log = new File(InnerEstFilePathModel.INSTANCE.getLogDir(app), "est_app_client.log");
        assertTrue(log.getPath(), log.getPath().startsWith(app.getFilesDir().getPath()));
        String text = "";
        // The log is written on another thread, so it is reread every 20 ms for up to 100 tries
        // (about 2 s) until the start-up line appears.
        for (int i = 0; i < 100 && !text.contains("initClientLog"); i++) {
            Thread.sleep(20);
            if (log.exists()) text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(text, text.contains("initClientLog"));

        // Launching still succeeds after the checks above.
        launch();
    }

    @Test
    public void entryActivityPassesEventsToRemoteDesktop() throws Exception {
        List<String> calls = new ArrayList<>();
        // One handler serves both proxies, so calls to the controller and to the listener land in
        // one list in the order they happened.
        InvocationHandler record = (proxy, method, args) -> {
            calls.add(method.getName());
            if (method.getName().equals("dispatchKeyEvent")) {
                // A key event is answered as intercepted, so the activity should return the
                // desktop's result.
                return new EstDeskInterceptInfo(true, true);
            }
            if (method.getName().equals("onGenericMotionEvent")) {
                // A motion event is answered as not intercepted, so the activity's own handling
                // decides the result.
                return new EstDeskInterceptInfo(false, false);
            }
            return null;
        };
        EstDeskController desk = (EstDeskController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EstDeskController.class}, record);
        // The desktop view's configuration listener (a package-private interface).
        Class<?> configListener = Class.forName(RemoteDesktopManager.class.getName() + "$ConfigurationChanged");
        Object view = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{configListener}, record);
        ActivityController<LocalPandoraEntryActivity> controller = launch();
        LocalPandoraEntryActivity activity = controller.get();
        RemoteDesktopManager.getInstance().setEstDeskController(desk);
        // setConfigurationChanged is called reflectively because its parameter type cannot be
        // named from this package.
        RemoteDesktopManager.class.getMethod("setConfigurationChanged", configListener)
                .invoke(RemoteDesktopManager.getInstance(), view);

        // An intercepted key is the desktop's: its result stands.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // A motion event the desktop leaves goes on to the activity.
        assertFalse(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
        // These three calls carry no result; the test only checks that each is passed on.
        activity.onPointerCaptureChanged(true);
        activity.onWindowFocusChanged(true);
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        // The activity handles rotation itself (manifest configChanges): no restart.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The controller changes the configuration; since the activity declares it handles the
        // change, the same instance stays and gets onConfigurationChanged.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());

        // onConfigurationChanged comes last and reaches the listener proxy.
        assertEquals(List.of("dispatchKeyEvent", "onGenericMotionEvent", "onPointerCaptureChanged",
                "onWindowFocusChanged", "onActivityResult", "onConfigurationChanged"), calls);
        assertNotNull(view);
        // The recording controller is removed from the shared manager so it does not remain set
        // after this test.
        RemoteDesktopManager.getInstance().setEstDeskController(null);
    }

    @Test
    public void destroyingEntryActivityDropsTcpConnection() throws Exception {
        // Backlog 1 on an ephemeral loopback port is enough for the one client connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TcpModule tcp = new TcpModule();
            // The module needs a page instance before it can connect; a bare anonymous one on the
            // application is used.
            tcp.mUniSDKInstance = new AbsSDKInstance(RuntimeEnvironment.getApplication()) {
            };
            ConnectionConfig config = new ConnectionConfig();
            config.setAddress("127.0.0.1");
            config.setPort(server.getLocalPort());
            CountDownLatch connected = new CountDownLatch(1);
            // The test counts a call to invoke as the connect result; invokeAndKeepAlive is left
            // empty.
            tcp.connect(config, new UniJSCallback() {
                @Override
                public void invoke(Object data) {
                    connected.countDown();
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                }
            }, null);
            // accept() blocks until the module's socket reaches the server, so the peer end is
            // known before the activity is destroyed.
            Socket peer = server.accept();
            assertTrue(connected.await(10, TimeUnit.SECONDS));

            // A newly launched entry activity is destroyed right away; that alone must end the
            // connection made above.
            launch().destroy();

            // A 10 s read timeout makes a connection left open fail with a timeout instead of
            // hanging the test.
            peer.setSoTimeout(10_000);
            // The client's side closes: the peer reads to the end of the stream.
            while (peer.getInputStream().read() != -1) {
            }
        }
    }
}
