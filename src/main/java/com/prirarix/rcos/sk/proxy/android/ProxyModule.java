/*
 * Exposes proxy control to uni-app JavaScript: each public method calls the ProxyManager singleton
 * and reports through a success or failure callback, sending ProxyExceptionInfo.wrap(e) when an
 * exception is caught. startProxy is the only method here that calls init on the manager, passing
 * a config directory filled from bundled assets and a log directory. It then stops and starts the
 * client and applies the given configuration. setCallback routes native event strings to a
 * JavaScript callback that stays usable for repeated events, and getProxyServiceInfo returns its
 * value synchronously.
 */
package com.prirarix.rcos.sk.proxy.android;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.prirarix.rcos.sk.proxy.ProxyManager;
import com.prirarix.rcos.sk.proxy.lib.callback.RjProxyCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: ProxyManager进行管理的代理类
 */
public class ProxyModule extends UniModule {


    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyModule.class);

    /**
     * Subdirectory name appended to the fixed external log root.
     */
    private static final String LOG_PATH = "proxy";

    /**
     * Serves both as the asset folder copied from and as the directory name created beside the
     * app's files directory.
     */
    private static final String ETC_PATH = "etc";

    /**
     * 启动或重新启动代理
     *
     * @param options 代理配置项
     * @param successCallback 成功回调
     * @param failCallback 失败回调
     */
    @UniJSMethod(uiThread = false)
    public void startProxy(ProxyConfig options, UniJSCallback successCallback, UniJSCallback failCallback) {
        try {
            Context context = this.mUniSDKInstance.getContext();
            // The parent of getFilesDir() is the app's data directory, so the config directory
            // becomes a sibling of files, e.g. <data-dir>/etc.
            File etcPath = new File(context.getFilesDir().getParentFile(), ETC_PATH);
            File logPath = new File("/sdcard/Android/data/cn.com.prirarix.rcd.uws/apps/__UNI__APPID/doc/log", LOG_PATH);
            // The results of mkdirs are ignored, so an existing directory passes silently and a
            // failed creation is not reported at this point.
            etcPath.mkdirs();
            logPath.mkdirs();
            LOGGER.info("etcPath:{}", etcPath);
            LOGGER.info("logPath:{}", logPath);
            // Runs before init, which is given the same etc path.
            copyFileFromAssets(this.mUniSDKInstance.getContext(), ETC_PATH, etcPath.getAbsolutePath());
            ProxyManager.getInstance().init(logPath.getAbsolutePath(), etcPath.getAbsolutePath());
            // 启动代理
            ProxyManager.getInstance().stopProxyClient();
            ProxyManager.getInstance().startProxyClient();
            ProxyManager.getInstance().setProxyConfig(options);
            // The success payload is a new empty Object, so callers receive no data.
            this.invoke(successCallback, new Object());
        } catch (Exception e) {
            LOGGER.error("开启代理服务失败", e);
            this.invoke(failCallback, ProxyExceptionInfo.wrap(e));
        }
    }

    /**
     * Recursively copies an asset path to the file system. A path whose listing has entries is
     * treated as a directory, and each child is copied to the matching child path, e.g. asset
     * "etc/a.conf" goes to sdPath + "/a.conf". A path that lists no entries is treated as a file.
     */
    private void copyFileFromAssets(Context context, String assetPath, String sdPath) throws Exception {
        try {
            String[] fileList = context.getAssets().list(assetPath);
            if (fileList.length > 0) { // 如果是目录
                File file = new File(sdPath);
                file.mkdirs(); // 如果文件夹不存在，则递归
                for (String fileName : fileList) {
                    copyFileFromAssets(context, assetPath + "/" + fileName, sdPath + "/" + fileName);
                }
            } else { // 如果是文件
                File file = new File(sdPath);
                // An existing target is kept as is, so newer bundled assets never replace files
                // already on disk.
                if (file.exists()) {
                    return;
                }
                InputStream ins = context.getAssets().open(assetPath);
                FileOutputStream fos = new FileOutputStream(file);
                // Copies in 1024-byte chunks and writes only the len bytes that each read
                // returned, until read signals end of stream with -1.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = ins.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                ins.close();
                fos.close();
            }
        } catch (Exception e) {
            // Prints and rethrows, so the catch in startProxy still reports the failure to the
            // JavaScript failure callback.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 停止代理
     *
     * @param successCallback 成功回调
     * @param failCallback 失败回调
     */
    @UniJSMethod(uiThread = false)
    public void stopProxy(UniJSCallback successCallback, UniJSCallback failCallback) {
        try {
            // 停止代理
            ProxyManager.getInstance().stopProxyClient();
            this.invoke(successCallback, new Object());
        } catch (Exception e) {
            LOGGER.error("关闭代理服务失败", e);
            this.invoke(failCallback, ProxyExceptionInfo.wrap(e));
        }
    }

    /**
     * 添加代理服务
     *
     * @param options 代理服务信息
     * @param successCallback 成功回调
     * @param failCallback 失败回调
     */
    @UniJSMethod(uiThread = false)
    public void addProxyService(ProxyServiceInfo options, UniJSCallback successCallback, UniJSCallback failCallback) {
        try {
            // The manager returns a JSON string that fastjson parses before it reaches the
            // callback, so a malformed string ends in the failure callback through the catch.
            String res = ProxyManager.getInstance().addProxyService(options);
            this.invoke(successCallback, JSON.parse(res));
        } catch (Exception e) {
            LOGGER.error("添加代理服务失败", e);
            this.invoke(failCallback, ProxyExceptionInfo.wrap(e));
        }
    }

    /**
     * 删除代理服务
     *
     * @param options 代理服务信息
     * @param successCallback 成功回调
     * @param failCallback 失败回调
     */
    @UniJSMethod(uiThread = false)
    public void deleteProxyService(ProxyServiceInfo options, UniJSCallback successCallback, UniJSCallback failCallback) {
        try {
            ProxyManager.getInstance().deleteProxyService(options);
            this.invoke(successCallback, new Object());
        } catch (Exception e) {
            LOGGER.error("删除代理服务失败", e);
            this.invoke(failCallback, ProxyExceptionInfo.wrap(e));
        }
    }

    /**
     * 获取代理配置信息
     *
     */
    @UniJSMethod(uiThread = false)
    public ProxyInfo getProxyServiceInfo() throws Exception {
        // This method returns its value directly and has no catch, so exceptions reach the uni-app
        // caller instead of a failure callback.
        return ProxyManager.getInstance().getProxyInfo();
    }

    /**
     * 设置回调函数
     *
     * @param callback 回调函数
     */
    @UniJSMethod(uiThread = false)
    public void setCallback(UniJSCallback callback) {
        // The adapter parses each native data string as JSON, forwards it, and returns 0 to the
        // native side once that completes.
        ProxyManager.getInstance().setCallback(new RjProxyCallback() {
            @Override
            public int callback(String data) {
                // invokeAndKeepAlive keeps the JavaScript callback alive so it can fire once per
                // event, unlike invoke, which the one-shot results use.
                invokeAndKeepAlive(callback, JSON.parse(data));
                return 0;
            }
        });
    }

    /**
     * The null check lets JavaScript callers leave out either callback.
     */
    private void invoke(UniJSCallback callback, Object value) {
        if (callback != null) {
            callback.invoke(value);
        }
    }

    private void invokeAndKeepAlive(UniJSCallback callback, Object value) {
        if (callback != null) {
            callback.invokeAndKeepAlive(value);
        }
    }

}
