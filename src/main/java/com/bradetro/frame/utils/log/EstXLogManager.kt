/*
 * Builds the SDK's shared XLog logger and stores it in the logger field, which stays null until
 * initSdkLog has run. initSdkLog gathers device and app version details into a text header. It
 * then configures a file printer that rotates by size and writes that header at the top of every
 * file it creates. Last, it chooses logcat output, file output or both, and builds the logger.
 */
package com.bradetro.frame.utils.log

import android.app.Application
import android.os.Build
import android.util.Log
import com.bradetro.frame.utils.EstAppUtils
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.Logger
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.ClassicFlattener
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.BackupStrategy
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator
import com.elvishew.xlog.printer.file.writer.SimpleWriter
import java.io.File

object EstXLogManager {
    private const val TAG = "estSdk"
    var logger: Logger? = null
    fun initSdkLog(
        application: Application,
        fileDir: String = "log",
        fileName: String = "estClientSdk.log",
        logLevel: Int = LogLevel.DEBUG,
        isCanLog2File: Boolean = true,
        isOnlyLog2File: Boolean = false
    ) {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val release = Build.VERSION.RELEASE
        val sdkInt = Build.VERSION.SDK_INT
        val appVersionName = EstAppUtils.getVersionName(application)
        val appVersionCode = EstAppUtils.getVersionCode(application)
        // trimIndent removes the common leading indentation, so every header line starts at column
        // zero in the file.
        val header = """
                    >>>>>>>>>>>>>>>> File Header >>>>>>>>>>>>>>>>
                    Device Manufacturer: $manufacturer
                    Device Model       : $model
                    Android Version    : $release
                    Android SDK        : $sdkInt
                    App VersionName    : $appVersionName
                    App VersionCode    : $appVersionCode
                    <<<<<<<<<<<<<<<< File Header <<<<<<<<<<<<<<<<
                    """.trimIndent()
        // The size limit is 2048 * 1024 = 2,097,152 bytes (2 MiB) per file, and 3 is the maximum
        // backup index kept by this strategy.
        val strategy: BackupStrategy =
            FileSizeBackupStrategy2(2048 * 1024.toLong(), 3)
        val filePrinter = FilePrinter.Builder(fileDir)
            .fileNameGenerator(ChangelessFileNameGenerator(fileName))
            .backupStrategy(strategy)
            .flattener(ClassicFlattener())
            .writer(object : SimpleWriter() {
                override fun onNewFileCreated(file: File) {
                    super.onNewFileCreated(file)
                    // Each new file, including one started after a size rotation, begins with the
                    // device and app header.
                    appendLog(header)
                }
            }).build()
        var loggerBuilder: Logger.Builder? = null
        // XLog.tag throws when XLog was never initialized. The catch recognises that case only by
        // matching the message text, initializes XLog with its defaults and retries once. Any
        // other throwable leaves loggerBuilder null.
        try {
            loggerBuilder = XLog.tag(TAG)
        } catch (e: Throwable) {
            Log.w(TAG, "e=", e)
            if (e.toString().contains("Do you forget to initialize XLog")) {
                XLog.init()
                loggerBuilder = XLog.tag(TAG)
            }
        }
        if (loggerBuilder == null) {
            // The throwable propagates to the caller, and the logger field keeps its previous
            // value.
            throw Throwable("error sdk init log")
        } else {
            loggerBuilder.logLevel(logLevel)
            // isOnlyLog2File wins over isCanLog2File: when both are true only the file is written,
            // and when both are false only logcat gets output.
            if (isOnlyLog2File) {
                loggerBuilder.printers(filePrinter)
            } else {
                if (isCanLog2File) {
                    loggerBuilder.printers(AndroidPrinter(), filePrinter)
                } else {
                    loggerBuilder.printers(AndroidPrinter())
                }
            }
            logger = loggerBuilder.build()
        }
    }
}
