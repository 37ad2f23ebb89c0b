package cn.com.prirarix.rcd.uws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A crash on any thread passes Bugly (set up by the entry activity) and the app's
 * CrashHandler, which logs it with the device's details and hands it on to the handler that was the
 * default before the app started.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    /** Stands for the Android runtime's own default handler, which is set before any app starts. */
    private static final BlockingQueue<Throwable> RUNTIME = new LinkedBlockingQueue<>();

    private static Thread.UncaughtExceptionHandler before;

    @BeforeClass
    public static void runtimeHandler() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> RUNTIME.add(e));
    }

    @AfterClass
    public static void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void crashIsLoggedAndHandedOn() throws Exception {
        AppStartTest.launch();
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());

        Thread crasher = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crasher.start();
        crasher.join();

        Throwable handedOn = RUNTIME.poll(20, TimeUnit.SECONDS);
        assertEquals("boom", handedOn.getMessage());
        StackTraceElement[] trace = handedOn.getStackTrace();
        StringBuilder device = new StringBuilder();
        for (int i = trace.length - 3; i < trace.length; i++) {
            device.append(trace[i].getClassName()).append('.').append(trace[i].getMethodName()).append(' ');
        }
        assertEquals("Android.MODEL Android.VERSION Android.FINGERPRINT ", device.toString());
        String logged = ShadowLog.getLogsForTag("BaseCrashHandler").get(0).msg;
        assertTrue(logged, logged.contains("boom") && logged.contains("Android.FINGERPRINT"));
    }
}
