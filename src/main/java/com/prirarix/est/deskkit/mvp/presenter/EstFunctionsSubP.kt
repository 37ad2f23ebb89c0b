/*
 * Owns the permission, clipboard and optional volume managers for the desk screen and hooks them
 * into the host lifecycle. initManager must run before onCreate, because onCreate registers
 * clipboardManager, a lateinit that only initManager assigns. The volume manager exists only when
 * volume sync was enabled at init time. Focus changes and activity results are forwarded to the
 * clipboard and permission managers.
 */
package com.prirarix.est.deskkit.mvp.presenter

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.consts.EstDeskSessionState
import com.prirarix.est.deskkit.mvp.base.EstDesktopBaseMainSubP
import com.prirarix.est.deskkit.mvp.contract.EstDesktopContract
import com.prirarix.est.deskkit.mvp.presenter.manager.EstClipboardManager
import com.prirarix.est.deskkit.mvp.presenter.manager.EstPermissionsManager
import com.prirarix.est.deskkit.mvp.presenter.manager.EstVolumeManager

/**
 * description：功能性相关
 */
class EstFunctionsSubP(
    val mainP: EstDeskPresenter,
    val ui: EstDesktopContract.EstFunctionsUi) : EstDesktopBaseMainSubP(mainP) {
    val permissionsManager: EstPermissionsManager by lazy { EstPermissionsManager() }

    /**
     * 音量
     */
    var volumeManager: EstVolumeManager? = null

    /**
     * 剪贴板
     */
    lateinit var clipboardManager: EstClipboardManager

    fun initManager(context: Context) {
        permissionsManager.context = context
        clipboardManager = EstClipboardManager(context)
        // Read once here; turning syncVolume on later creates no manager.
        if (deskConfig.generalOptions.syncVolume) {
            volumeManager = EstVolumeManager(context)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EstLogger.d(TAG, "onCreate")
        // Null when sync was off, so no volume observer is added.
        volumeManager?.run {
            owner.lifecycle.addObserver(this)
        }
        owner.lifecycle.addObserver(clipboardManager)
        owner.lifecycle.addObserver(permissionsManager)
    }

    fun onWindowFocusChanged(hasFocus: Boolean, isManualPause: Boolean) {
        EstLogger.d(TAG, "onWindowFocusChanged $hasFocus")
        // The third argument tells the clipboard manager whether the session is connected at the
        // moment focus changes.
        clipboardManager.onWindowFocusChanged(hasFocus, isManualPause, mainP.sessionP.state == EstDeskSessionState.CONNECTED)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        permissionsManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        EstLogger.d(TAG, "onDestroy")
    }

}
