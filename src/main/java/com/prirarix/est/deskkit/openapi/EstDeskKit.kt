/*
 * Holds the SDK entry points: preInit records the log directory and the application holder, and
 * initWithAppKey hands the application and key to InnerEstSdk; both log the version and build
 * strings first.
 */
package com.prirarix.est.deskkit.openapi

import android.app.Application
import com.bradetro.frame.utils.helper.EstAppHolder
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.model.log.InnerEstFilePathModel
import com.prirarix.est.deskkit.openapi.internal.InnerEstSdk

/**
 * EstDeskKit
 *
 */
object EstDeskKit {

    /**
     * 获取TAG
     */
    val TAG = "EstDeskKit"

    @JvmStatic
    val buildVersionStr: String
        get() = "20230227 11:37:16"

    @JvmStatic
    val version: String
        get() = "1.0.28-SNAPSHOT"

    /**
     * SDK预初始化,记录log文件所在路径
     *
     * @param application Application
     * @param logDirPath  log文件路径
     */
    @JvmStatic
    fun preInit(application: Application?, logDirPath: String?) {
        EstLogger.i(TAG, "EstDeskKit preInit version=$version buildVersionStr=$buildVersionStr application=$application")
        // The log path is stored before the null check, so preInit with a null application still
        // sets where logs go but skips EstAppHolder.
        InnerEstFilePathModel.logDirPath = logDirPath
        if (null == application) return
        EstAppHolder.init(application)

    }

    @JvmStatic
    fun initWithAppKey(application: Application?, key: String?) {
        EstLogger.i(TAG, "EstDeskKit initWithAppKey version=$version buildVersionStr=$buildVersionStr")
        // Null application or key are passed through unchanged; this method adds no check of its
        // own.
        InnerEstSdk.initialize(application,key)
    }
}
