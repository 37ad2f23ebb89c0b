/*
 * Robolectric tests that call FileModule the way a page does and check the storage it touches, the
 * values it returns and what its callbacks receive. setUp builds a live activity, wraps it in an
 * anonymous AbsSDKInstance assigned to both instance fields, and gives the application to the
 * DCLoudApplicationImpl singleton. Each test writes its files under the application's directories
 * or external storage, then calls the module with fastjson parameters. The helpers build the
 * {"path"} parameter, read rename's result code, take the share intent out of the chooser the page
 * started, and sort listed names so checks do not depend on listing order.
 */
package com.prirarix.rcos.sk.rutp.android;

import com.prirarix.rcos.sk.JsCallbackRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.application.DCLoudApplicationImpl;
import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The page, in its activity, drives FileModule on the device's storage (Robolectric's
 * directories).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileModuleTest {

    /**
     * JUnit makes a new test object for each test, so each test works on a fresh module with no
     * state left over from another test.
     */
    private final FileModule module = new FileModule();

    private Application app;

    private Activity page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The singleton keeps the application context, so its getContext() gives the application
        // rather than null while the module runs.
        DCLoudApplicationImpl.self().init(app);
        // setup() takes the activity through create, start and resume, so the page is live and can
        // start the share chooser, which shadowOf(page) then records.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Both instance fields point at one page object, so module code that reads either field
        // sees the same activity context.
        module.mUniSDKInstance = new AbsSDKInstance(page) {
        };
        module.mWXSDKInstance = module.mUniSDKInstance;
    }

    @Test
    public void downloadAndCacheDirectories() {
        // The download directory is the public Downloads folder, not an app-private one, while the
        // cache directory is the application's own cache dir.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                module.getDownloadDirectory());
        assertEquals(app.getCacheDir().getAbsolutePath(), module.getCacheDirectory());
    }

    @Test
    public void fileSizeAndDelete() throws Exception {
        File file = new File(app.getFilesDir(), "size.bin");
        // 1234 zero bytes, so the size check compares against the exact byte count written.
        Files.write(file.toPath(), new byte[1234]);
        assertEquals(1234L, module.getFileSize(path(file.getPath())));
        // An empty path gives a size of 0 and no error.
        assertEquals(0L, module.getFileSize(path("")));

        assertTrue(module.deleteFile(path(file.getPath())));
        assertFalse(file.exists());
        // The file is already gone, so a second delete reports false instead of throwing, and an
        // empty path also reports false.
        assertFalse(module.deleteFile(path(file.getPath())));
        assertFalse(module.deleteFile(path("")));
    }

    @Test
    public void renameAnswersEachCode() throws Exception {
        File dir = app.getFilesDir();
        Files.write(new File(dir, "old.txt").toPath(), new byte[1]);
        Files.write(new File(dir, "taken.txt").toPath(), new byte[1]);

        // Each code comes from the callback the helper picks: 0 from success for a done rename,
        // then from fail 1 for an empty old name, 2 for a new name that already exists, 3 for a
        // missing old file, and 4 for null parameters.
        assertEquals(0, renameCode(dir, "old.txt", "new.txt", true));
        assertTrue(new File(dir, "new.txt").exists());
        assertEquals(1, renameCode(dir, "", "x.txt", false));
        // This step relies on the first rename: new.txt exists only because old.txt was renamed to
        // it, and taken.txt was written above, so the target is taken.
        assertEquals(2, renameCode(dir, "new.txt", "taken.txt", false));
        assertEquals(3, renameCode(dir, "missing.txt", "other.txt", false));
        JsCallbackRecorder fail = new JsCallbackRecorder();
        // With null parameters there is no path or names to read, and the code is read from the
        // fail callback.
        module.rename(null, new JsCallbackRecorder(), fail);
        assertEquals(4, ((JSONObject) fail.only()).getIntValue("code"));
    }

    @Test
    public void rootDirectoryAndFileListShowHiddenOnlyWhenAsked() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // mkdirs makes sure the external storage root exists before the two files are written into
        // it.
        root.mkdirs();
        Files.write(new File(root, "visible.txt").toPath(), new byte[3]);
        Files.write(new File(root, ".hidden").toPath(), new byte[1]);

        JsCallbackRecorder rootList = new JsCallbackRecorder();
        // Parameters without a path list the external storage root, and without showHidden the
        // dot-file is left out, leaving only visible.txt.
        module.getRootDirectory(JSON.parseObject("{}", PathParams.class), rootList, new JsCallbackRecorder());
        assertEquals(List.of("visible.txt"), names(rootList.only()));

        JsCallbackRecorder all = new JsCallbackRecorder();
        module.getFileList(JSON.parseObject("{\"path\":\"" + root.getPath() + "\",\"showHidden\":true}", PathParams.class),
                all, new JsCallbackRecorder());
        // With showHidden true both files are listed; after sorting, ".hidden" comes first because
        // '.' sorts before 'v'.
        assertEquals(List.of(".hidden", "visible.txt"), names(all.only()));

        JsCallbackRecorder missing = new JsCallbackRecorder();
        // A path that does not exist goes to the fail callback, and the value checked below is an
        // empty string.
        module.getFileList(JSON.parseObject("{\"path\":\"" + root.getPath() + "/none\"}", PathParams.class),
                new JsCallbackRecorder(), missing);
        assertEquals("", missing.only());
    }

    @Test
    public void shareWithSystemStartsChooserWithFileOrProviderUri() throws Exception {
        File file = new File(app.getFilesDir(), "report.pdf");
        Files.write(file.toPath(), new byte[1]);

        JsCallbackRecorder plain = new JsCallbackRecorder();
        // With convert false the raw file path is shared as Uri.parse(path), the given type is
        // kept, and the title becomes the chooser's title.
        module.shareWithSystem(JSON.parseObject("{\"path\":\"" + file.getPath() + "\",\"convert\":false,"
                + "\"type\":\"application/pdf\",\"title\":\"Share\"}"), plain, new JsCallbackRecorder());
        assertEquals("shareWithSystem:ok", plain.only());
        Intent send = sharedIntent("Share");
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.parse(file.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));

        module.shareWithSystem(JSON.parseObject("{\"path\":\"" + file.getPath() + "\",\"convert\":true}"),
                new JsCallbackRecorder(), new JsCallbackRecorder());
        send = sharedIntent(null);
        assertEquals("*/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("cn.com.prirarix.rcd.uws.dc.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/report.pdf"));

        JsCallbackRecorder fail = new JsCallbackRecorder();
        // An empty path fails with its own message before any file check.
        module.shareWithSystem(JSON.parseObject("{\"path\":\"\"}"), new JsCallbackRecorder(), fail);
        assertEquals("shareWithSystem:failed, path is empty", fail.only());

        // Without "convert" the plain path is shared; a missing file to convert fails.
        JsCallbackRecorder noConvert = new JsCallbackRecorder();
        module.shareWithSystem(JSON.parseObject("{\"path\":\"" + file.getPath() + "\"}"), noConvert, new JsCallbackRecorder());
        assertEquals("shareWithSystem:ok", noConvert.only());
        JsCallbackRecorder gone = new JsCallbackRecorder();
        // Converting a file that does not exist fails with "file not exist"; without convert the
        // same kind of path is shared as it is.
        module.shareWithSystem(JSON.parseObject("{\"path\":\"" + file.getPath() + ".gone\",\"convert\":true}"),
                new JsCallbackRecorder(), gone);
        assertEquals("shareWithSystem:failed, file not exist", gone.only());
    }

    @Test
    public void saveLogcatFailsWhereNoLogcatCanRun() {
        // The JVM host has no logcat command, so the job reports that it could not start it.
        JsCallbackRecorder fail = new JsCallbackRecorder();
        // The failure message is delivered through the fail callback passed here.
        module.saveLogcat(new JsCallbackRecorder(), fail);
        assertEquals("open logcat process failed", fail.only());
    }

    /**
     * Builds the path, oldName and newName parameters, calls rename, and reads the "code" field
     * from the success recorder when success is true, otherwise from the fail recorder.
     */
    private int renameCode(File dir, String oldName, String newName, boolean success) {
        JsCallbackRecorder ok = new JsCallbackRecorder();
        JsCallbackRecorder fail = new JsCallbackRecorder();
        JSONObject param = new JSONObject();
        param.put("path", dir.getPath());
        param.put("oldName", oldName);
        param.put("newName", newName);
        module.rename(param, ok, fail);
        return ((JSONObject) (success ? ok : fail).only()).getIntValue("code");
    }

    private Intent sharedIntent(String title) {
        // getNextStartedActivity removes the intent it returns, so each call checks the chooser
        // started by the share just before it.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real ACTION_SEND intent as EXTRA_INTENT; type and stream are
        // checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static JSONObject path(String path) {
        JSONObject param = new JSONObject();
        param.put("path", path);
        return param;
    }

    /**
     * Casts the success value to a list of WebFile and returns their names sorted in natural
     * order, so the order the module lists files in does not matter.
     */
    private static List<String> names(Object webFiles) {
        List<String> names = new ArrayList<>();
        for (Object f : (List<?>) webFiles) {
            names.add(((WebFile) f).getName());
        }
        names.sort(null);
        return names;
    }
}
