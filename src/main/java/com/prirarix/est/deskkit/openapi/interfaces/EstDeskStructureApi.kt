/*
 * Declares the hooks a host screen forwards into a desk session. Key, motion and custom-keyboard
 * touchpad events return an EstDeskInterceptInfo that tells the host whether the event was taken
 * and with what result. Window, configuration, activity result, pointer capture and back callbacks
 * return nothing. The interface also exposes the session presenter and its ready callback.
 */
package com.prirarix.est.deskkit.openapi.interfaces

import android.content.Intent
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.fragment.app.Fragment

import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo
import com.prirarix.est.deskkit.mvp.callback.EstDeskReadyCallback
import com.prirarix.est.deskkit.mvp.presenter.EstConnectPresenter

/**
 * Desc:会话对外的侧位接口
 */
interface EstDeskStructureApi {

    /**
     * Gives direct access to the session presenter behind this API.
     */
    fun getDeskSession(): EstConnectPresenter
    /**
     * May be null, in which case no ready listener is set.
     */
    var deskReadyCallback: EstDeskReadyCallback?



    /**
     * 外部点击设置按钮的响应[不建议使用该方法]
     */
    @Deprecated("后面抛给业务做")
    fun onClickSets()

    /**
     * 判断是否需要拦截按键
     * @param event 事件源
     * @return   拦截结果源
     */
    fun dispatchKeyEvent(event: KeyEvent): EstDeskInterceptInfo

    /**
     * 监听焦点变化
     * @param hasFocus
     */

    fun onWindowFocusChanged(hasFocus: Boolean)

    /**
     * 监听环境变化 如语言变化等
     */
    fun onConfigurationChanged(newConfig: Configuration)

    /**
     * 处理鼠标、触摸板的通用移动事件
     * @param event 鼠标、触摸板事件源
     * @return 处理结果源
     */
    fun onGenericMotionEvent(event: MotionEvent): EstDeskInterceptInfo

    /**
     * 处理<键盘组件>中触摸板的捕获事件
     * @param event 自定义键盘中触摸板事件源
     * @return 自定义键盘中触摸板捕获事件结果源
     */
    fun onCustomKeyboardGenericMotionEvent(event: MotionEvent): EstDeskInterceptInfo

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onPointerCaptureChanged(hasCapture: Boolean)

    fun onBackPressed()

    /**
     * May return null when an implementation exposes no Fragment.
     */
    fun getFragment(): Fragment?

}
