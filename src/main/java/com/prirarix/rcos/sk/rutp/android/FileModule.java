/*
 * Exposes file-system operations to the uni-app JavaScript side: directory paths, file size,
 * delete, rename, directory listing, sharing through the Android chooser, and dumping logcat to a
 * file. Simple queries return values directly, while the others report through success and fail
 * callbacks via the null-safe invoke helper. Directory listings go through getWebFileListByPath,
 * which turns each File into a WebFile snapshot. Methods marked uiThread = false run off the UI
 * thread, while the two listing methods are marked to run on it.
 */
package com.prirarix.rcos.sk.rutp.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.application.DCLoudApplicationImpl;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: File系统接口
 */
public class FileModule extends UniModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileModule.class);
    /**
     * Fixed absolute path under external storage; saveLogcat deletes and rewrites this file on
     * each call, and its parent directories must already exist for FileWriter to open it.
     */
    private static final String LOG_FILE = "/sdcard/Android/data/cn.com.prirarix.rcd.uws/apps/__UNI__XXXXXXX/doc/log/logcat.txt";

    /**
     * 获取下载目录文件路径
     *
     * @return downLoadDir
     */
    @UniJSMethod(uiThread = false)
    public String getDownloadDirectory() {
        // Returns the shared public Downloads directory from Environment without checking that it
        // exists or is writable.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * 获取缓存目录文件路径
     *
     * @return cacheDirectory
     */
    @UniJSMethod(uiThread = false)
    public String getCacheDirectory() {
        File cacheDir = this.mUniSDKInstance.getContext().getCacheDir();
        // Null is returned when the context gives no cache directory or the path is not an
        // existing directory.
        if (cacheDir != null && cacheDir.isDirectory()) {
            return cacheDir.getAbsolutePath();
        }
        return null;
    }

    /**
     * 根据文件路径，获取文件大小
     *
     * @param object 文件路径，key="path",必须传递参数
     * @return fileSize
     */
    @UniJSMethod(uiThread = false)
    public long getFileSize(JSONObject object) {
        String filePath = object.getString("path");
        // A missing or empty path yields 0, and File.length also gives 0 for a file that does not
        // exist, so 0 does not tell an absent file from an empty one.
        if (null == filePath || "".equals(filePath)) {
            return 0L;
        }
        return new File(filePath).length();
    }

    /**
     * 删除文件
     *
     * @param object key：path，必须传，文件路径
     * @return boolean
     */
    @UniJSMethod(uiThread = false)
    public boolean deleteFile(JSONObject object) {
        // Result stays false for an empty path, a file that does not exist, a failed delete
        // (File.delete also refuses a non-empty directory), or any exception.
        boolean isSuccess = false;
        String filePath = object.getString("path");
        try {
            if (filePath == null || "".equals(filePath)) {
                // 路径为空，不做处理，返回false
            } else {
                File file = new File(filePath);
                if (file.exists()) {
                    isSuccess = file.delete();
                }
            }
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 重命名文件,通过路径与名称
     */
    @UniJSMethod(uiThread = false)
    public void rename(JSONObject param, UniJSCallback successcallback, UniJSCallback failcallback) {
        try {
            String filePath = param.getString("path");
            String oldName = param.getString("oldName");
            String newName = param.getString("newName");

            // All three values must be non-empty; failures report a numeric code: 1 for missing
            // params, 2 when the target exists, 3 when renameTo returns false, 4 on an exception.
            if (filePath == null || "".equals(filePath) || oldName == null || "".equals(oldName) || newName == null || "".equals(newName)) {
                invoke(failcallback, JSONObject.parseObject("{code: 1, message: 'params is empty'}"));
                return;
            }

            // Both names are joined to the same directory, so only the name changes: path "/a",
            // oldName "x.txt", newName "y.txt" moves "/a/x.txt" to "/a/y.txt".
            File oldFile = new File(filePath + File.separator + oldName);
            File newFile = new File(filePath + File.separator + newName);

            // Checked first because how File.renameTo treats an existing target varies by
            // platform; this keeps an existing file from being replaced.
            if (newFile.exists()) {
                invoke(failcallback, JSONObject.parseObject("{code: 2, message: 'newname is exist'}"));
                return;
            }

            if (oldFile.renameTo(newFile)) {
                invoke(successcallback, JSONObject.parseObject("{code: 0, message: 'rename success'}"));
            } else {
                invoke(failcallback, JSONObject.parseObject("{code: 3, message: 'rename fail'}"));
            }
        } catch (Exception ex) {
            invoke(failcallback, JSONObject.parseObject("{code: 4, message: 'rename exception'}"));
        }
    }

    /**
     * 获取SD卡根目录下所有文件
     *
     * @param params          params.getPath() 为"" 或者 null
     * @param successcallback success
     * @param failcallback    fail
     */
    @UniJSMethod(uiThread = true)
    public void getRootDirectory(PathParams params, UniJSCallback successcallback, UniJSCallback failcallback) {
        // Any path the caller passed is overwritten with the external storage root before listing.
        params.setPath(Environment.getExternalStorageDirectory().getPath());
        List<WebFile> webFileList = getWebFileListByPath(params);
        if (null != webFileList) {
            invoke(successcallback, webFileList);
        } else {
            invoke(failcallback, "");
        }
    }


    /**
     * 获取文件下一级目录下的所有文件
     *
     * @param params          params
     * @param successcallback success
     * @param failcallback    fail
     */
    @UniJSMethod(uiThread = true)
    public void getFileList(PathParams params, UniJSCallback successcallback, UniJSCallback failcallback) {
        new File(params.getPath());
        List<WebFile> webFileList = getWebFileListByPath(params);
        if (null != webFileList) {
            invoke(successcallback, webFileList);
        } else {
            invoke(failcallback, "");
        }
    }

    private List<WebFile> getWebFileListByPath(PathParams params) {
        // Null comes back when params is null, the path is the empty string, or listFiles returns
        // null; an existing empty directory yields an empty list, which callers treat as success.
        if (null != params && !"".equals(params.getPath())) {
            File[] rootFiles = new File(params.getPath()).listFiles();
            // 路径不存在或不是目录
            if (rootFiles == null) {
                return null;
            }
            List<WebFile> webFileList = new ArrayList<>();
            for (int i = 0; i < rootFiles.length; i++) {
                // Hidden entries are kept only when getShowHidden is true; order follows
                // listFiles, which is not sorted.
                if (params.getShowHidden() || !rootFiles[i].isHidden()) {
                    webFileList.add(new WebFile(rootFiles[i]));
                }
            }
            return webFileList;
        }
        return null;
    }

    /**
     * 共享文件
     *
     * @param params          params 共享文件的信息
     * @param successcallback success
     * @param failcallback    fail
     */
    @UniJSMethod(uiThread = false)
    public void shareWithSystem(JSONObject params, UniJSCallback successcallback, UniJSCallback failcallback) {
        String path = params.getString("path");
        if (null == path || "".equals(path)) {
            invoke(failcallback, "shareWithSystem:failed, path is empty");
            return;
        }
        // Only an explicit true enables conversion; a missing or false value leaves path as given,
        // so it must then already be a URI string for Uri.parse.
        boolean convert = Boolean.TRUE.equals(params.getBoolean("convert"));
        if (convert) {
            File file = new File(path);
            // Converted paths become FileProvider content URIs so the receiving app can read the
            // file under the read-permission flag set below.
            path = getFileContentUri(this.mWXSDKInstance.getContext(), file);
            if (path == null) {
                invoke(failcallback, "shareWithSystem:failed, file not exist");
                return;
            }
        }
        String mimeType;
        String type = params.getString("type");
        if (type == null || "".equals(type)) {
            // Without a type, the wildcard MIME type offers the share to any app that accepts
            // sends.
            mimeType = "*/*";
        } else {
            mimeType = type;
        }
        Context context = this.mUniSDKInstance.getContext();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(mimeType);
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        context.startActivity(Intent.createChooser(intent, params.getString("title")));
        // Success is reported once the chooser is launched, not when the user finishes sharing.
        invoke(successcallback, "shareWithSystem:ok");
    }

    private String getFileContentUri(Context context, File file) {
        if (file != null && file.exists()) {
            // The authority is the application package name plus ".dc.fileprovider";
            // FileProvider.getUriForFile throws if no provider with that authority covers the
            // file's location.
            String authority = DCLoudApplicationImpl.self().getContext().getPackageName() + ".dc.fileprovider";
            return FileProvider.getUriForFile(context, authority, file).toString();
        }
        return null;
    }

    /**
     * 保存日志到本地目录下
     */
    @UniJSMethod(uiThread = false)
    public void saveLogcat(UniJSCallback successcallback, UniJSCallback failcallback) {
        try {
            // 写入到文件
            File logFile = new File(LOG_FILE);
            //noinspection ResultOfMethodCallIgnored
            if (logFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                logFile.delete();
            }
            // logcat -d dumps the current log buffer and exits, so the read loop below ends at end
            // of stream.
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedWriter mLogsWriter = null;
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                mLogsWriter = new BufferedWriter(new FileWriter(LOG_FILE));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line is flushed at once, so whatever was copied stays in the file if
                    // reading fails midway.
                    mLogsWriter.write(line + "\n");
                    mLogsWriter.flush();
                }
                invoke(successcallback, "");
            } catch (Exception e) {
                LOGGER.error("read logcat process failed. message: " + e.getMessage());
                invoke(failcallback, "read logcat process failed");
            } finally {
                // Writer, reader and process are released in this order whatever happened; close
                // failures are ignored so the process is still destroyed.
                if (mLogsWriter != null) {
                    try {
                        mLogsWriter.close();
                    } catch (IOException e) {
                        // 关闭失败忽略
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        // 关闭失败忽略
                    }
                }
                process.destroy();
            }
        } catch (Exception e) {
            // Reached when the process cannot be started or the file cannot be prepared; the inner
            // catch handles read and write errors during the copy.
            LOGGER.error("open logcat process failed. message: " + e.getMessage());
            invoke(failcallback, "open logcat process failed");
        }

    }

    /**
     * Null-safe wrapper, so JS may omit either callback.
     */
    private void invoke(UniJSCallback callback, Object result) {
        if (null != callback) {
            callback.invoke(result);
        }
    }


    /**
     * Like invoke, but keeps the JS callback alive for further calls instead of releasing it after
     * one.
     */
    private void invokeAndKeepAlive(UniJSCallback callback, Object result) {
        if (null != callback) {
            callback.invokeAndKeepAlive(result);
        }
    }
}
