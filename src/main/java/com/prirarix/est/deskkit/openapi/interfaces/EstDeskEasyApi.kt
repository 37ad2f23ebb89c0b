package com.prirarix.est.deskkit.openapi.interfaces

import com.prirarix.est.deskkit.bean.EstDeskResolution
import com.prirarix.est.deskkit.bean.EstSessionDiagnosticInfo
import com.prirarix.est.deskkit.bean.EstSessionParams
import com.prirarix.est.deskkit.components.communication.EstEventReceiverCallback
import com.prirarix.est.deskkit.components.communication.event.EstDeskEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskInputEvent
import com.prirarix.est.deskkit.consts.EstDeskGestureType
import com.prirarix.est.deskkit.mvp.callback.EstDeskKeyboardCallBack
import com.prirarix.est.deskkit.mvp.callback.EstDeskMouseCallback
import com.prirarix.est.deskkit.mvp.callback.EstSessionOnStateChangedCallback
import com.prirarix.est.deskkit.mvp.model.config.EstDeskConfig
import com.prirarix.est.deskkit.mvp.presenter.manager.EstPermissionsCallback

/**
 * Desc:会话对外一些常规接口
 */
interface EstDeskEasyApi {
    fun setDeskGestureType(type: EstDeskGestureType)

    /**
     * 开启需要的多媒体权限和其他声明权限
     */
    fun startPermissionActivityWithResult(permissions: List<String>)


    /**
     * Takes the list of permissions that were granted.
     */
    fun onPermissionGranted(permissions: List<String>)

    /**
     * 主动触发会话开始
     * @param params
     */
    fun deskConnect(params: EstSessionParams)

    /**
     * 主动触发会话断开
     */
    fun deskDisconnect()

    /**
     * Desk Resolution
     */
    fun deskResolution(): EstDeskResolution

    /**
     * Desk Resolution List
     */
    fun deskResolutionList(): List<EstDeskResolution>

    /**
     * 发送远程事件
     * @param event
     */
    fun deskSendEvent(event: EstDeskEvent): Int

    /**
     * 发送远程事件
     * @param event
     */
    fun deskSendInputEvent(event: EstDeskInputEvent): Int

    /**
     * 开启虚拟键盘
     */
    fun deskShowKeyboard()

    /**
     * 关闭虚拟键盘
     */
    fun deskHideKeyboard()

    /**
     * 获取虚拟键盘打开状态
     */
    fun deskIsShowKeyboard(): Boolean
    /**
     * 虚拟键盘操作回调
     * 用于获取虚拟键盘状态与高度
     */
    var deskKeyboardCallBack: EstDeskKeyboardCallBack?;



    /**
     * Reports whether the keyboard is open and its height, in that order.
     */
    fun deskKeyboardOperate(isOpen: Boolean, keyboardHeight: Int)

    /**
     * 请求远程鼠标光标接管
     */
    fun deskRequestMouse()

    /**
     * Counterpart of deskRequestMouse: gives up the remote mouse cursor takeover.
     */
    fun deskReleaseMouse()

    /**
     * session状态变化回调
     *
     * @param callback
     */
    var deskSessionOnStateChangedCallBack: EstSessionOnStateChangedCallback?


    /**
     * 触屏鼠标事件回调
     *
     * @param callback
     */
    fun setDeskMouseCallback(callback: EstDeskMouseCallback)

    /**
     * Registers the callback for permission outcomes.
     */
    fun setDeskPermissionsCallback(callback: EstPermissionsCallback)

    /**
     * 获取会话配置项
     * @return config
     */
    fun getDeskConfig(): EstDeskConfig
    /**
     * session收到后台后台发送的event事件的回调
     *
     * @param callback
     */
    var deskSessionOnReceiveEventCallback: EstEventReceiverCallback?

    //会话生命周期代理
    /**
     * Session 暂停
     */
    fun onEstDeskSuspend()

    /**
     * Session 恢复
     */
    fun onEstDeskResume();

    /**
     * Session 音频 录制 暂停
     *
     */
    fun onEstDeskAudioRecordSuspend();
    /**
     * Session 音频 录制 恢复
     *
     */
    fun onEstDeskAudioRecordResume();
    /**
     * Session 音频 播放 恢复
     *
     */
    fun onEstDeskAudioPlaybackResume();
    /**
     * Session 音频 播放 暂停
     *
     */
    fun onEstDeskAudioPlaybackSuspend();

    /**
     * 获取Desk诊断信息
     * @return
     */
    fun getDeskSessionDiagnosticInfo(): EstSessionDiagnosticInfo

    /**
     * 主动触发更新会话宽高、适配的触发器
     */
    fun refreshAdaptiveResolution()
    /**
     * Read-only. Callers can read the last operation time but cannot change it.
     */
    fun getDeskSessionLastOperateTimestamp(): Long

}
