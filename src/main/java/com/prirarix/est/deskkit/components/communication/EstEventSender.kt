/*
 * Forwards desk events from the UI to the remote session through EstSpiceProxy, EstSpiceSendMsg, a
 * lazily built RemoteSpiceKeyboard or EventBus. Every path first calls assertEvent, which requires
 * a connected session and a non-null owner. Input events run synchronously and return a status
 * from content validation. Other events are launched as a coroutine on the owner, so send returns
 * 0 once they are queued rather than when they complete. Callers must set owner before sending.
 */
package com.prirarix.est.deskkit.components.communication

import androidx.lifecycle.LifecycleOwner
import com.bradetro.frame.EstToastUtil
import com.bradetro.frame.coroutine.launch
import com.bradetro.frame.utils.helper.EstAppHolder
import com.bradetro.frame.utils.log.EstLogger
import com.google.gson.Gson
import com.prirarix.est.deskkit.EstSpiceProxy
import com.prirarix.est.deskkit.EstSpiceSendMsg
import com.prirarix.est.deskkit.components.communication.consts.EstKeyAction
import com.prirarix.est.deskkit.components.communication.event.EstDeskAsciiEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskContentEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskGetResolutionListEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskInputEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskKeyboardEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskSetQualityEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskSetResolutionEvent
import com.prirarix.est.deskkit.components.communication.event.EstEvent
import com.prirarix.est.deskkit.components.communication.event.EstSessionGetRemoteDiagnosticInfoEvent
import com.prirarix.est.deskkit.components.keyboard.RemoteSpiceKeyboard
import com.prirarix.est.deskkit.consts.EstDeskConst
import com.prirarix.est.deskkit.consts.EstDeskSessionState
import com.prirarix.est.deskkit.mvp.presenter.EstConnectPresenter
import org.greenrobot.eventbus.EventBus

class EstEventSender(val session: EstConnectPresenter)
{
    /**
     * Supplies the coroutine scope for send and is also the readiness gate checked in assertEvent.
     */
    var owner: LifecycleOwner? = null

    companion object {
        val TAG = "EstEventSender"
    }

    fun send(event: EstDeskEvent): Int{
        return  dealSend(event)
    }

    /**
     * The state check comes first, so a disconnected session reports -1001 even when owner is also
     * null.
     */
    private fun assertEvent(event: EstEvent) :Int{
        if (session.state != EstDeskSessionState.CONNECTED){
            EstLogger.e(TAG, "session.state != EstDeskSessionState.CONNECTED  state=${session.state}")
            return -1_001
        }
        if (owner == null){
            EstLogger.e(TAG, "owner == null")
            EstToastUtil.show("no ready")
            return -100_001
        }
        return 0
    }

    /**
     * Built from the application resources on the first ASCII event.
     */
    val remoteKeyboard: RemoteSpiceKeyboard by lazy {
        RemoteSpiceKeyboard(EstAppHolder.getApplication().resources)
    }

    /**
     * Read on every access, so each diagnostic request sees the current suspend state.
     */
    private val isSuspend: Boolean
        get() =  EstSpiceProxy.isEstSuspend()

    /**
     * An event implementing several input interfaces runs every matching branch in this order.
     */
    fun sendInputEvent(event: EstDeskInputEvent): Int{
        EstLogger.d(TAG, "sendInputEvent event=$event")
        val ret = assertEvent(event)
        if (ret != 0){
            return ret
        }
        var result = 0
        if (event is EstDeskKeyboardEvent) {
            sendEstKeyEvent(event)
        }
        if (event is EstDeskContentEvent) {
            result = sendEstContentEvent(event)
        }
        if (event is EstDeskAsciiEvent) {
            // If content and ASCII both fail, the content error is kept: for example, -100003 from
            // content wins over -100004 from ASCII.
            sendEstAsciiEvent(event).let { if (result == 0) result = it }
        }
        if (event is EstDeskMouseEvent) {
            sendMouseEvent(event)
        }
        return result
    }

    private fun dealSend(event: EstDeskEvent): Int {
        val ret = assertEvent(event)
        if (ret != 0){
            return ret
        }
        // Failures inside the coroutine are only logged and never reach the caller.
        owner?.launch({
                            if (event is EstDeskSetResolutionEvent) {
                                sendResolution(event)
                            }
                            if (event is EstDeskSetQualityEvent) {
                                sendQualityEvent(event)
                            }
                            if (event is EstSessionGetRemoteDiagnosticInfoEvent) {
                                sendRemoteDiagnosticInfo(event)
                            }
                            if (event is EstDeskGetResolutionListEvent) {
                                sendEstDeskGetResolutionListEvent(event)
                            }
                        }, {
                            EstLogger.e(TAG, "error=$it")
                        })
        return 0
    }

    internal fun sendResolution(event: EstDeskSetResolutionEvent) {
        EstSpiceProxy.cmdNewResolution(event.toPoint())
    }

    internal fun sendQualityEvent(event: EstDeskSetQualityEvent) {
        // 全部简单地转化为string传递
        val json = Gson().toJson(event.qualityParams)
        EstLogger.d(TAG, "model.estDeskQualityParams= " + event.qualityParams)
        EstLogger.d(TAG, "OnAgentStarted EstSetStrategySetting json= $json")
        EstSpiceProxy.setQualityJson(json)
    }

    internal fun sendRemoteDiagnosticInfo(event: EstSessionGetRemoteDiagnosticInfoEvent) {
        // While suspended the request is dropped, not queued.
        if (isSuspend) {
            EstLogger.i(TAG,"est is suspend GetRemoteDiagnostic cannot send")
        } else {
            EstSpiceProxy.requestRemoteDiagnostic()
        }
    }

    internal fun sendEstDeskGetResolutionListEvent(event: EstDeskGetResolutionListEvent) {
        EstSpiceProxy.requestResolutionList()
    }


    private fun sendEstKeyEvent(event: EstDeskKeyboardEvent) {
        // Any action other than ACTION_DOWN is sent as a key release.
        EstSpiceProxy.writeKeyEvent(
            event.keyCode.code,
            -1,
            event.keyAction == EstKeyAction.ACTION_DOWN
        )
    }

    private fun sendEstContentEvent(event: EstDeskContentEvent): Int {
        if (event.content == null) {
            return -100003
        }
        // The limit is inclusive: 5000 characters are sent, 5001 return -100003.
        if (event.content!!.length > 5000) {
            EstLogger.d(TAG, "event.content.length> EstDeskConst.MAX_CONTENT 5000")
            return -100003
        }
        EstSpiceSendMsg.sendSoftKeyboard(event.content)
        return 0
    }

    private fun sendEstAsciiEvent(event: EstDeskAsciiEvent): Int {
            if (event.content == null) {
                return -100003
            }
            // Length is checked before the pattern, so a 150-character string returns -100003 even
            // if it would also fail the regex.
            if (event.content!!.length > 100) {
                EstLogger.d(
                    TAG,
                    "event.content.length> EstDeskConst.MAX_ASCII_CONTENT 100"
                )
                return -100003
            }
            if (!event.content!!.matches(EstDeskConst.REGEX_WIN_PWD)) {
                EstLogger.d(TAG, "!event.content.matches(EstDeskConst.REGEX_WIN_PWD)")
                return -100004
            }
            // Each character is typed through the remote keyboard rather than sent as one block of
            // text.
            remoteKeyboard.sendString(event.content!!)
            return 0
    }

    private fun sendMouseEvent(event: EstDeskMouseEvent) {
        EstLogger.d(TAG, "sendMouseEvent EstDeskMouseEvent event=$event")
        // Mouse input is not sent to the proxy here; it is reposted on the default EventBus for
        // any subscriber of that event type.
        EventBus.getDefault().post(event)
    }

}
