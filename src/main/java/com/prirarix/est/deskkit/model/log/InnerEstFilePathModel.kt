/*
 * Singleton implementation of the path interface, built on EstStorageUtils. It resolves log paths
 * under an "estlog" subdirectory, and it can place the log directory under a root that callers set
 * in logDirPath. It narrows both certificate getters to non-null strings.
 */
package com.prirarix.est.deskkit.model.log

import android.content.Context
import android.os.Build
import android.util.Log

import com.bradetro.frame.utils.EstStorageUtils

object InnerEstFilePathModel: EstFilePathInterface {
    const val CERT_FILE_NAME = "ca-cert.pem"
    const val CERT_FILE_NAME2 = "ca-cert2.pem"
    val TAG = "InnerEstFilePathModel"
    /**
     * 日志根目录
     */
    var logDirPath: String? = null

    private const val LOG_FILE_DIR = "estlog"

    override fun getAppDataDir(context: Context): String {
        // On API 24 (N) and above it uses the application data directory; below that it uses the
        // files directory.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.applicationContext.dataDir.path else context.applicationContext.filesDir.path
    }

    override fun getLogDir(context: Context): String {
        logDirPath?.let {
            // it is already non-null here, so this only catches an empty root, which falls back to
            // the default log directory.
            return if (it.isNullOrEmpty()){
                EstStorageUtils.obtainDirPath(context, LOG_FILE_DIR)
            }else{
                // For example, a root of "/data/app" requests "/data/app/estlog".
                val logDir =  EstStorageUtils.obtainDirectDirPath(context, "$it/$LOG_FILE_DIR")
                // If the configured root gives an empty path, it logs an error and uses the
                // default directory instead.
                if(logDir.isEmpty()){
                    Log.e(TAG, "error logDir=$logDir")
                    EstStorageUtils.obtainDirPath(context, LOG_FILE_DIR)
                }else{
                    logDir
                }
            }
        }
        // Reached only when logDirPath is null.
        return  EstStorageUtils.obtainDirPath(context, LOG_FILE_DIR)
    }

    override fun getLogDirFile(context: Context, fileName: String): String? {
        return EstStorageUtils.obtainFilePath(context, LOG_FILE_DIR, fileName)
    }

    override fun getDebugDir(context: Context): String {
        return EstStorageUtils.obtainDirPath(context, null)
    }

    override fun getFileLogCatPath(context: Context): String {
        return EstStorageUtils.obtainFilePath(context, LOG_FILE_DIR, "logcat.log")
    }

    override fun getCertFilePath(context: Context): String {
        // A null result becomes an empty string, so callers must check for emptiness, not null.
        return EstStorageUtils.obtainFilePath(context, null, CERT_FILE_NAME) ?: ""
    }


    override fun getCertFilePath2(context: Context): String {
        return EstStorageUtils.obtainFilePath(context, null, CERT_FILE_NAME2) ?: ""
    }

}
