/*
 * Presents the full EstDeskController surface by forwarding each call to one of two collaborators:
 * session, input, keyboard, permission and audio calls go to easyApi, while the session presenter,
 * ready callback, fragment and Android activity callbacks (keys, focus, configuration, motion,
 * results, pointer capture, back) go to structureApi. It keeps no state beyond those two
 * references, so its callback properties read and write through to them. Being open, a subclass
 * can override single calls while keeping the rest of the forwarding.
 */
package com.prirarix.est.deskkit.openapi.impl

import android.content.Intent
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo
import com.prirarix.est.deskkit.bean.EstDeskResolution
import com.prirarix.est.deskkit.bean.EstSessionDiagnosticInfo
import com.prirarix.est.deskkit.bean.EstSessionParams
import com.prirarix.est.deskkit.components.communication.EstEventReceiverCallback
import com.prirarix.est.deskkit.components.communication.event.EstDeskEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskInputEvent
import com.prirarix.est.deskkit.consts.EstDeskGestureType
import com.prirarix.est.deskkit.mvp.callback.EstDeskKeyboardCallBack
import com.prirarix.est.deskkit.mvp.callback.EstDeskMouseCallback
import com.prirarix.est.deskkit.mvp.callback.EstDeskReadyCallback
import com.prirarix.est.deskkit.mvp.callback.EstSessionOnStateChangedCallback
import com.prirarix.est.deskkit.mvp.model.config.EstDeskConfig
import com.prirarix.est.deskkit.mvp.presenter.EstConnectPresenter
import com.prirarix.est.deskkit.mvp.presenter.manager.EstPermissionsCallback
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskController
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskEasyApi
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskStructureApi

/**
 * EstDeskKit 对外实现类,完完全全委托给easyApi和structureApi
 *
 */
open class EstDeskImpl(val easyApi: EstDeskEasyApi,val structureApi:EstDeskStructureApi) : EstDeskController {

    /**
     * With the factory's wiring, easyApi returns the session presenter's deskConfig here.
     */
    override fun getDeskConfig(): EstDeskConfig {
        return easyApi.getDeskConfig()
    }

    /**
     * No backing field: each get and set goes to easyApi, so the value read back is whatever
     * easyApi holds, and the same holds for the two callbacks below.
     */
    override var deskKeyboardCallBack: EstDeskKeyboardCallBack?
        get() = easyApi.deskKeyboardCallBack
        set(value) {
            easyApi.deskKeyboardCallBack = value
        }


    override var deskSessionOnStateChangedCallBack: EstSessionOnStateChangedCallback?
        get() = easyApi.deskSessionOnStateChangedCallBack
        set(value) {
            easyApi.deskSessionOnStateChangedCallBack = value
        }

    override var deskSessionOnReceiveEventCallback: EstEventReceiverCallback?
        get() = easyApi.deskSessionOnReceiveEventCallback
        set(value) {
            easyApi.deskSessionOnReceiveEventCallback = value
        }

    override fun getDeskSessionLastOperateTimestamp(): Long {
        return easyApi.getDeskSessionLastOperateTimestamp()
    }

    /**
     * Connect and disconnect are forwarded with no state check; any guard is inside easyApi.
     */
    override fun deskConnect(params: EstSessionParams) {
        easyApi.deskConnect(params)
    }

    override fun deskDisconnect() {
        easyApi.deskDisconnect()
    }

    override fun deskResolutionList(): List<EstDeskResolution> {
        return easyApi.deskResolutionList()
    }

    override fun deskResolution(): EstDeskResolution {
        return easyApi.deskResolution()
    }

    override fun deskIsShowKeyboard(): Boolean {
        return easyApi.deskIsShowKeyboard()
    }

    override fun deskHideKeyboard() {
        easyApi.deskHideKeyboard()
    }

    override fun deskShowKeyboard() {
        easyApi.deskShowKeyboard()
    }

    /**
     * The int from easyApi is returned unchanged, for both this and deskSendInputEvent.
     */
    override fun deskSendEvent(event: EstDeskEvent): Int {
        return easyApi.deskSendEvent(event)
    }

    override fun deskKeyboardOperate(isOpen: Boolean, keyboardHeight: Int) {
        // Both values pass through; whether anything happens depends on easyApi's own state check.
        easyApi.deskKeyboardOperate(isOpen,keyboardHeight)
    }

    override fun setDeskGestureType(type: EstDeskGestureType) {
        easyApi.setDeskGestureType(type)
    }

    override fun getDeskSessionDiagnosticInfo(): EstSessionDiagnosticInfo {
        return easyApi.getDeskSessionDiagnosticInfo()
    }

    override fun deskSendInputEvent(event: EstDeskInputEvent): Int {
        return easyApi.deskSendInputEvent(event)
    }

    override fun setDeskPermissionsCallback(callback: EstPermissionsCallback) {
        easyApi.setDeskPermissionsCallback(callback)
    }

    override fun startPermissionActivityWithResult(permissions: List<String>) {
        easyApi.startPermissionActivityWithResult(permissions)
    }

    override fun onPermissionGranted(permissions: List<String>) {
        // The state check on grants lives in easyApi, so calling this outside a session is
        // harmless here.
        easyApi.onPermissionGranted(permissions)
    }

    override fun setDeskMouseCallback(callback: EstDeskMouseCallback) {
        easyApi.setDeskMouseCallback(callback)
    }

    override fun refreshAdaptiveResolution() {
        easyApi.refreshAdaptiveResolution()
    }

    override fun deskReleaseMouse() {
        easyApi.deskReleaseMouse()
    }

    override fun deskRequestMouse() {
        easyApi.deskRequestMouse()
    }

    /**
     * Suspend, resume and the four audio calls each map one to one to the easyApi method of the
     * same name; record and playback stay separate calls.
     */
    override fun onEstDeskSuspend() {
        easyApi.onEstDeskSuspend()
    }

    override fun onEstDeskResume() {
        easyApi.onEstDeskResume()
    }

    override fun onEstDeskAudioRecordSuspend() {
        easyApi.onEstDeskAudioRecordSuspend()
    }

    override fun onEstDeskAudioRecordResume() {
        easyApi.onEstDeskAudioRecordResume()
    }

    override fun onEstDeskAudioPlaybackSuspend() {
        easyApi.onEstDeskAudioPlaybackSuspend()
    }

    override fun onEstDeskAudioPlaybackResume() {
        easyApi.onEstDeskAudioPlaybackResume()
    }

    /**
     * From here on every call goes to structureApi rather than easyApi.
     */
    override fun getDeskSession(): EstConnectPresenter {
        return structureApi.getDeskSession()
    }

    /**
     * The ready callback is held only by structureApi and read and written through.
     */
    override var deskReadyCallback: EstDeskReadyCallback?
        get() = structureApi.deskReadyCallback
        set(value) {
            structureApi.deskReadyCallback = value
        }


    /**
     * The result is nullable, so callers must handle a null fragment.
     */
    override fun getFragment(): Fragment? {
        return structureApi.getFragment()
    }

    override fun onClickSets() {
        structureApi.onClickSets()
    }

    override fun dispatchKeyEvent(event: KeyEvent): EstDeskInterceptInfo {
        // The EstDeskInterceptInfo from structureApi is passed back unchanged, so the host gets
        // structureApi's answer for the key event.
        return structureApi.dispatchKeyEvent(event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
       structureApi.onWindowFocusChanged(hasFocus)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        structureApi.onConfigurationChanged(newConfig)
    }

    override fun onGenericMotionEvent(event: MotionEvent): EstDeskInterceptInfo {
       // Ordinary generic motion and the custom keyboard's motion are two separate paths, each to
       // its own structureApi method.
       return structureApi.onGenericMotionEvent(event)
    }

    override fun onCustomKeyboardGenericMotionEvent(event: MotionEvent): EstDeskInterceptInfo {
        return structureApi.onCustomKeyboardGenericMotionEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // data may be null, as in Activity.onActivityResult, and is forwarded as is.
        structureApi.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        structureApi.onPointerCaptureChanged(hasCapture)
    }

    override fun onBackPressed() {
        // Back presses return nothing, so the host cannot learn from this call whether
        // structureApi handled it.
        structureApi.onBackPressed()
    }
}
