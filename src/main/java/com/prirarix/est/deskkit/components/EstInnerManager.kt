/*
 * Configures where the SDK writes its logs and data, and announces session start and finish to
 * other components. initSdkLogPath resolves log, debug-parameter and app-data directories from the
 * application held by EstAppHolder, passes them to EstSpiceProxy and logs the settings it applied.
 * The two broadcast methods share one private sender and differ only in the integer extra they
 * attach.
 */
package com.prirarix.est.deskkit.components

import android.app.Application
import android.content.Context
import android.content.Intent
import com.bradetro.frame.utils.helper.EstAppHolder
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.EstSpiceProxy
import com.prirarix.est.deskkit.model.log.InnerEstFilePathModel
import com.prirarix.est.deskkit.openapi.R

internal object EstInnerManager {
    private const val TAG = "EstSdkClient"

    @JvmStatic
    fun initSdkLogPath() {
        val appContext: Application = EstAppHolder.getApplication()
        // 初始化日志路径
        val logDirPath = InnerEstFilePathModel.getLogDir(appContext) ?: ""
        // A directory that cannot be resolved becomes an empty string, so the proxy always
        // receives a non-null path.
        val debugParamDirPath = InnerEstFilePathModel.getDebugDir(appContext) ?: ""
        val appDataDirPath = InnerEstFilePathModel.getAppDataDir(appContext) ?: ""
        // The two flags turn file logging on and console logging off, matching the summary logged
        // below.
        EstSpiceProxy.setLogPath(
            true,
            false,
            logDirPath,
            debugParamDirPath
        )
        EstSpiceProxy.setDataFilePath(appDataDirPath)
        EstLogger.d(
            TAG, """
            is log to file: true 
            log to console: false 
            log dir path: $logDirPath
            debug params dir path: $debugParamDirPath
            appDataDirPath: $appDataDirPath
            """.trimIndent()
        )
    }

    @JvmStatic
    fun sendEstStartBroadcast(context: Context) {
        sendRemoteReturn(context, 0)
    }

    @JvmStatic
    fun sendEstFinishBroadcast(context: Context) {
        sendRemoteReturn(context, 1)
    }

    // Received by InnerEstListenerManager: 0 means start, 1 means finish.
    private fun sendRemoteReturn(context: Context, params: Int) {
        val intent = Intent("cn.com.prirarix.rcor.REMOTE_RETURN").putExtra("action_remote_params", params)
        // Only receivers holding the permission named by this string resource get the broadcast.
        context.sendBroadcast(intent, context.getString(R.string.est_permission_exchange))
    }

}
