package com.prirarix.est.deskkit.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.mvp.presenter.EstConnectPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's start-up calls (LocalApplication: preInit in attachBaseContext, initWithAppKey in
 * onCreate): the key is kept for the licence check and the client log is written under the given path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EstDeskKitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void preInitAndInitWithAppKeyStoreKeyAndLogUnderLogPath() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File logDir = tmp.newFolder("doc", "log");

        EstDeskKit.preInit(app, logDir.getPath());
        EstDeskKit.initWithAppKey(app, "12345678");

        assertEquals("12345678", EstConnectPresenter.Companion.getActivationCode());
        String text = readWhenItHas(new File(logDir, "estlog/est_app_client.log"), "[EstSdkManager]initClientLog");
        assertTrue(text, text.contains("[EstSdkManager]initClientLog"));

        // With logcat and the file both on, each gets the line.
        EstLogger.config(app, logDir.getPath(), "both.log", true, true, true);
        EstLogger.d("Both", "line");
        text = readWhenItHas(new File(logDir, "both.log"), "[Both]line");
        assertTrue(text, text.contains("[Both]line"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("[Both]line")));
    }

    /** xlog's file printer writes on its own thread. */
    private static String readWhenItHas(File log, String line) throws Exception {
        String text = "";
        for (int i = 0; i < 100 && !text.contains(line); i++) {
            Thread.sleep(20);
            if (log.exists()) text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        return text;
    }
}
