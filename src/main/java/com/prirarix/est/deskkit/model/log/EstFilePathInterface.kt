/*
 * Declares where the kit finds its app data, log, debug, logcat and certificate paths, each worked
 * out from a Context. InnerEstFilePathModel implements it. getLogDirFile and both certificate
 * getters may return null, and getLogDirFile is deprecated.
 */
package com.prirarix.est.deskkit.model.log

import android.content.Context

import com.bradetro.frame.noproguard.NoProguardInterface

/**
 * 文件路径提供接口
 */
interface EstFilePathInterface : NoProguardInterface{

    fun getAppDataDir(context: Context): String

    /**
     * 日志目录
     */
    fun getLogDir(context: Context): String

    @Deprecated("")
    fun getLogDirFile(context: Context, fileName: String): String?

    /**
     * 获取调试目录
     */
    fun getDebugDir(context: Context): String

    /**
     * 日志路径
     */
    fun getFileLogCatPath(context: Context): String
    /**
     * 获取证书文件路径
     */
    fun getCertFilePath(context: Context): String?

    /**
     * 获取证书文件路径
     */
    fun getCertFilePath2(context: Context): String?
}
