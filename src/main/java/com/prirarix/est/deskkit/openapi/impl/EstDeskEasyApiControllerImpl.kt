/*
 * Implements the easy API by reaching into one EstDeskFragmentController and its presenter:
 * session work goes to sessionP, keyboard and mouse input to inputMediatorP, permissions to the
 * permissions manager of functionsSubP, and audio pause flags to the static EstSpiceProxy. Many
 * calls first check that sessionP.state is CONNECTED and otherwise do nothing, so callers must
 * wait for that state before keyboard, resolution or recording changes take effect. The callback
 * properties keep no field here; they read and write the presenter's and controller's own fields.
 */
package com.prirarix.est.deskkit.openapi.impl

import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.EstSpiceProxy
import com.prirarix.est.deskkit.bean.EstDeskResolution
import com.prirarix.est.deskkit.bean.EstSessionDiagnosticInfo
import com.prirarix.est.deskkit.bean.EstSessionParams
import com.prirarix.est.deskkit.components.communication.EstEventReceiverCallback
import com.prirarix.est.deskkit.components.communication.event.EstDeskEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskInputEvent
import com.prirarix.est.deskkit.consts.EstDeskGestureType
import com.prirarix.est.deskkit.consts.EstDeskSessionState
import com.prirarix.est.deskkit.mvp.callback.EstDeskKeyboardCallBack
import com.prirarix.est.deskkit.mvp.callback.EstDeskMouseCallback
import com.prirarix.est.deskkit.mvp.callback.EstSessionOnStateChangedCallback
import com.prirarix.est.deskkit.mvp.model.config.EstDeskConfig
import com.prirarix.est.deskkit.mvp.presenter.EstConnectPresenter
import com.prirarix.est.deskkit.mvp.presenter.manager.EstPermissionsCallback
import com.prirarix.est.deskkit.mvp.ui.EstDeskFragmentController
import com.prirarix.est.deskkit.openapi.EstDeskKit
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskEasyApi

/**
 *EstDeskKit
 *
 */
class EstDeskEasyApiControllerImpl(
    private val desk: EstDeskFragmentController
) : EstDeskEasyApi {
    companion object {
        const val TAG: String = "EstDeskEasyApiImpl"
    }

    /**
     * setDeskGestureType below writes into the object returned here, so both go through the
     * session presenter's deskConfig.
     */
    override fun getDeskConfig(): EstDeskConfig {
        return desk.presenter.sessionP.deskConfig
    }

    override fun deskConnect(params: EstSessionParams) {
        EstLogger.d(TAG, "--EstDeskKit-connect---:version=${EstDeskKit.version} buildVersionStr=${EstDeskKit.buildVersionStr}--")
        EstLogger.d(TAG, "---isSuspend=${EstSpiceProxy.isEstSuspend()}")
        // A suspended state is only logged; the connect below still runs.
        if (EstSpiceProxy.isEstSuspend()) {
            EstLogger.e(TAG, "error: est is suspend")
        }
        desk.connect(params)
    }


    override fun deskDisconnect() {
        EstLogger.d(TAG, "deskDisconnect")
        desk.presenter.sessionP.disconnect()

    }

    override fun deskResolutionList(): List<EstDeskResolution> {
        return emptyList()
    }

    override fun deskResolution(): EstDeskResolution {
        return EstDeskResolution()

    }

    //集中一个地方set和get
    override var deskKeyboardCallBack: EstDeskKeyboardCallBack?
        get() = desk.deskKeyboardCallBack
        set(value) {
            // The keyboard callback lives on the fragment controller, while the state and event
            // callbacks below live on sessionP and its eventReceiver.
            desk.deskKeyboardCallBack = value
        }

    override var deskSessionOnStateChangedCallBack: EstSessionOnStateChangedCallback?
        get() = desk.presenter.sessionP.callback
        set(value) {
            desk.presenter.sessionP.callback = value
        }

    /**
     * 收到Agent的消息
     */
    override var deskSessionOnReceiveEventCallback: EstEventReceiverCallback?
        get() = desk.presenter.sessionP.eventReceiver.callBack
        set(value) {
            desk.presenter.sessionP.eventReceiver.callBack = value
        }

    override fun getDeskSessionLastOperateTimestamp(): Long {
        return System.currentTimeMillis()
    }

    override fun deskIsShowKeyboard(): Boolean {
        // Outside CONNECTED, or when the keyboard sub-presenter is null, this reports false
        // instead of asking it.
        if (desk.presenter.sessionP.state == EstDeskSessionState.CONNECTED) {
            return desk.presenter.inputMediatorP.keyboardSubP?.isKeyboardControlShow() ?: false
        }
        return false
    }

    override fun deskHideKeyboard() {
        // Hide and show are silent no-ops unless the session is CONNECTED or when keyboardSubP is
        // null.
        if (desk.presenter.sessionP.state == EstDeskSessionState.CONNECTED) {
            desk.presenter.inputMediatorP.keyboardSubP?.closeKeyboard()

        }
    }

    override fun deskShowKeyboard() {
        if (desk.presenter.sessionP.state == EstDeskSessionState.CONNECTED) {
            desk.presenter.inputMediatorP.keyboardSubP?.openKeyboard()
        }
    }

    /**
     * No state check here; the int from the event sender is returned as is, and deskSendInputEvent
     * below works the same way.
     */
    override fun deskSendEvent(event: EstDeskEvent): Int {
        return desk.presenter.sessionP.eventSender.send(event)
    }

    override fun deskKeyboardOperate(isOpen: Boolean, keyboardHeight: Int) {
        // Only while CONNECTED are isOpen and keyboardHeight handed to the fragment controller's
        // simulated keyboard.
        if (desk.presenter.sessionP.state == EstDeskSessionState.CONNECTED) {
            desk.mockKeyboardOperate(isOpen, keyboardHeight)
        }
    }

    override fun setDeskGestureType(type: EstDeskGestureType) {
        //位置都需要放入config中？
        getDeskConfig().mouseOptions.gestureType = type
    }

    override fun getDeskSessionDiagnosticInfo(): EstSessionDiagnosticInfo {
        return desk.presenter.sessionP.getDeskSessionDiagnosticInfo()
    }

    override fun deskSendInputEvent(event: EstDeskInputEvent): Int {
        return desk.presenter.sessionP.eventSender.sendInputEvent(event)
    }

    override fun setDeskPermissionsCallback(callback: EstPermissionsCallback) {
        desk.presenter.functionsSubP.permissionsManager.permissionsCallback = callback
    }

    override fun startPermissionActivityWithResult(permissions: List<String>) {
        desk.presenter.functionsSubP.permissionsManager.startPermissionActivityWithResult(permissions)
    }

    /**
     * Grants are forwarded during CONNECTING as well as CONNECTED, so one that arrives mid-connect
     * still reaches the manager; in any other state it is dropped.
     */
    override fun onPermissionGranted(permissions: List<String>) {
        if (desk.presenter.sessionP.state == EstDeskSessionState.CONNECTED
            || desk.presenter.sessionP.state == EstDeskSessionState.CONNECTING
        ) {
            desk.presenter.functionsSubP.permissionsManager.onGranted(permissions)
        }
    }

    override fun setDeskMouseCallback(callback: EstDeskMouseCallback) {
        desk.presenter.inputMediatorP.appMouseCallback = callback
    }

    override fun refreshAdaptiveResolution() {
        // Re-initialising adaptive resolution is skipped unless CONNECTED.
        if (desk.presenter.sessionP.state == EstDeskSessionState.CONNECTED) {
            desk.presenter.inputMediatorP.reInitAdaptiveResolution()
        }
    }

    /**
     * Mouse release and request go to the fragment controller, not the presenter, and have no
     * state check.
     */
    override fun deskReleaseMouse() {
        EstLogger.d(TAG, "deskReleaseMouse")
        desk.releaseMouse()
    }

    override fun deskRequestMouse() {
        EstLogger.d(TAG, "deskRequestMouse")
        desk.requestMouse()
    }

    /**
     * Desk suspend and resume go straight to the session presenter with no state check, unlike the
     * record calls below.
     */
    override fun onEstDeskSuspend() {
        desk.presenter.sessionP.onEstDeskSuspend()
    }

    override fun onEstDeskResume() {
        desk.presenter.sessionP.onEstDeskResume()
    }

    override fun onEstDeskAudioRecordSuspend() {
        // Recording is paused or resumed only while CONNECTED; the playback calls have no such
        // check.
        if (desk.presenter.sessionP.state == EstDeskSessionState.CONNECTED) {
            EstSpiceProxy.SetRecordPause(true)
        }
    }

    override fun onEstDeskAudioPlaybackSuspend() {
        EstSpiceProxy.setAudioPause(true)
    }

    override fun onEstDeskAudioRecordResume() {
        if (desk.presenter.sessionP.state == EstDeskSessionState.CONNECTED) {
            EstSpiceProxy.SetRecordPause(false)
        }
    }

    override fun onEstDeskAudioPlaybackResume() {
        // customAudioSuspendTag is set on the EstConnectPresenter class, not on this desk's
        // presenter, so it is shared by every instance.
        EstConnectPresenter.customAudioSuspendTag = true
        EstSpiceProxy.setAudioPause(false)
    }
}
