/*
 * Sets up the SDK for the process. It stores the Application in EstAppHolder unless one is already
 * held, saves the activation key on EstConnectPresenter, and then configures file logging. Logging
 * runs last because it reads the Application back from the holder.
 */
package com.prirarix.est.deskkit.openapi.internal

import android.app.Application

import com.bradetro.frame.utils.EstProcessUtil
import com.bradetro.frame.utils.helper.EstAppHolder
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.model.log.InnerEstFilePathModel
import com.prirarix.est.deskkit.mvp.presenter.EstConnectPresenter

object InnerEstSdk {
    @JvmStatic
    fun initialize(application: Application?, key: String?) {
        //1. 初始化Holder
        if (EstAppHolder.getApplication() == null) {
            // An Application that is already held is kept, so a later call with a different
            // Application does not replace it.
            EstAppHolder.init(application)
        }
        //2. sdk初始化
        EstConnectPresenter.activationCode = key ?: ""
        //3. log模块初始化
        initClientLog()
    }

    private fun initClientLog() {
        // The log file name is fixed, and the debug line below appends the same name to the log
        // directory.
        EstLogger.config(
            EstAppHolder.getApplication(),
            InnerEstFilePathModel.getLogDir(EstAppHolder.getApplication()),
            "est_app_client.log",
            true,
            true,
            true
        );
        // Logged so that each process's log entries can be told apart.
        var ProcessName: String =
            EstProcessUtil.getCurProcessName(EstAppHolder.getApplication()).toString();
        EstLogger.d(
            TAG,
            "initClientLog ProcessName-----$ProcessName path=" + InnerEstFilePathModel.getLogDir(
                EstAppHolder.getApplication()
            ) + "est_app_client.log"
        );

    }

    private const val TAG = "EstSdkManager";

}
