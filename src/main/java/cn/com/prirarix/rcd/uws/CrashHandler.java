/*
 * Installed as the process-wide handler for uncaught exceptions. It adds device details to the
 * crash's stack trace, logs the result, and then hands the crash to the handler that was the
 * default before it. The constructor captures that earlier handler, so it must be built before it
 * is installed; LocalApplication does this in one statement.
 */
package cn.com.prirarix.rcd.uws;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CrashHandler.class);

    private static final String TAG = "BaseCrashHandler";

    private Thread.UncaughtExceptionHandler exceptionHandler;

    public CrashHandler() {
        // Read at construction, before this object replaces the default handler, so the chain
        // reaches the handler that was previously the default.
        exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        final Writer stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        final StackTraceElement[] trace = throwable.getStackTrace();
        final StackTraceElement[] extendedTrace = new StackTraceElement[trace.length + 3];
        System.arraycopy(trace, 0, extendedTrace, 0, trace.length);
        // The three pseudo-frames carry the model, release and build fingerprint in the file-name
        // slot. A line number of -1 makes each one print as, for example, "at
        // Android.MODEL(<model>)".
        extendedTrace[trace.length + 0] = new StackTraceElement(
                "Android", "MODEL", Build.MODEL, -1);
        extendedTrace[trace.length + 1] = new StackTraceElement(
                "Android", "VERSION", Build.VERSION.RELEASE, -1);
        extendedTrace[trace.length + 2] = new StackTraceElement(
                "Android", "FINGERPRINT", Build.FINGERPRINT, -1);
        // This changes the throwable itself, so the extra frames also appear when the next handler
        // prints or reports it.
        throwable.setStackTrace(extendedTrace);
        throwable.printStackTrace(printWriter);
        final String stacktrace = stringWriter.toString();
        printWriter.close();
        Log.e(TAG, stacktrace);
        // The slf4j copy is written only while external storage is mounted; logcat always gets the
        // trace.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            LOGGER.info(stacktrace);
        }
        // Forwarding last lets the earlier handler finish the crash, normally ending the process,
        // after both logs are written.
        exceptionHandler.uncaughtException(thread, throwable);
    }

}
