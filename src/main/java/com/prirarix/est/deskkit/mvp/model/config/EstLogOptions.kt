/*
 * Exposes the log directory, recomputed from the application context on every read rather than
 * cached.
 */
package com.prirarix.est.deskkit.mvp.model.config

import com.bradetro.frame.utils.helper.EstAppHolder
import com.prirarix.est.deskkit.model.log.InnerEstFilePathModel

/**
 * description：日志相关配置项
 */

class EstLogOptions {

    val logPath: String get() = InnerEstFilePathModel.getLogDir(EstAppHolder.getApplicationContext())

}
