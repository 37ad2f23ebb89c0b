/*
 * Adapts an EstDeskFragmentController to the EstDeskStructureApi interface, forwarding host
 * callbacks for keys, motion, focus, configuration, activity results, pointer capture and back
 * presses to the controller. The session and ready-callback accessors read through
 * controller.presenter.sessionP, so this class holds no session state of its own. Key events are
 * filtered before reaching the controller, and custom-keyboard touchpad events go to the
 * presenter's input mediator instead.
 */
package com.prirarix.est.deskkit.openapi.impl

import android.content.Intent
import android.content.res.Configuration
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.fragment.app.Fragment

import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo
import com.prirarix.est.deskkit.mvp.callback.EstDeskReadyCallback
import com.prirarix.est.deskkit.mvp.presenter.EstConnectPresenter
import com.prirarix.est.deskkit.mvp.ui.EstDeskFragmentController
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskStructureApi

class EstDeskStructureApiControllerImpl( private val controller: EstDeskFragmentController )  :
    EstDeskStructureApi {

    override fun getDeskSession(): EstConnectPresenter {
        return controller.presenter.sessionP;
    }

    /**
     * Reads and writes go straight to the session presenter's field, so a value set here is the
     * same one the session itself sees.
     */
    override var deskReadyCallback: EstDeskReadyCallback?
        get() = controller.presenter.sessionP.deskReadyCallback
        set(value) {
            controller.presenter.sessionP.deskReadyCallback = value
        }

    override fun onClickSets() {
        controller.onClickSets()
    }

    override fun dispatchKeyEvent(event: KeyEvent): EstDeskInterceptInfo {
        //键盘设备发出的返回键不做拦截
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.isFromSource(InputDevice.SOURCE_KEYBOARD)){
            return EstDeskInterceptInfo(isIntercept = false, result = false);
        }
        //未打开会话时不做键盘事件处理
        if(!controller.isConnected()){
            return EstDeskInterceptInfo(isIntercept = false, result = false);
        }
        return controller.dispatchKeyEvent(event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        controller.onWindowFocusChanged(hasFocus)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        controller.onConfigurationChanged(newConfig)
    }

    override fun onGenericMotionEvent(event: MotionEvent): EstDeskInterceptInfo {
        return controller.onGenericMotionEvent(event)
    }

    /**
     * Always reports the event as intercepted. Only result depends on what
     * onCustomCapturedPointer returns.
     */
    override fun onCustomKeyboardGenericMotionEvent(event: MotionEvent): EstDeskInterceptInfo {
        //自定义键盘 捕获触摸板事件
        return EstDeskInterceptInfo(isIntercept = true,
            result = controller.presenter.inputMediatorP.onCustomCapturedPointer(event))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Activity results are handed to the controller's permission result handler.
        controller.onPermissionActivityResult(requestCode, resultCode, data);
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        controller.onPointerCaptureChanged(hasCapture);
    }

    override fun onBackPressed() {
        controller.onBackPressed()
    }

    override fun getFragment(): Fragment? {
        // Always null, so callers cannot get a Fragment through this implementation.
        return null;
    }




    companion object {
        const val TAG = "EstDeskStructureApiImpl"
    }

}
