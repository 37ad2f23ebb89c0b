/*
 * Bridges EventBus messages to a single EstEventReceiverCallback on the main thread. As a
 * lifecycle observer it registers with the default EventBus in onCreate and unregisters in
 * onDestroy, so events arrive only between those two calls. Each subscriber wraps its payload in
 * an EstDeskEvent subtype and routes it through dealCallBack, which posts the callback onto the
 * main looper.
 */
package com.prirarix.est.deskkit.components.communication

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.bradetro.frame.EstSpaceLifecycleObserver
import com.bradetro.frame.utils.log.EstLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirarix.est.deskkit.bean.EstSessionRemoteDiagnosticInfo
import com.prirarix.est.deskkit.components.communication.event.EstDeskEvent
import com.prirarix.est.deskkit.components.communication.event.EstDeskMonitorResolutionInfo
import com.prirarix.est.deskkit.components.communication.event.EstDeskUpdateResolutionListEvent
import com.prirarix.est.deskkit.components.communication.event.EstSessionUpdateRemoteDiagnosticInfoEvent
import com.prirarix.est.deskkit.event.EstSpiceResolutionListEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

class EstEventReceiver : EstSpaceLifecycleObserver {

    companion object{
        private const val TAG = "EstEventReceiver"
    }

    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Posting defers delivery until after the current message finishes, and callBack is read when
     * the post runs, so an event is dropped if no callback is set at that moment.
     */
    fun dealCallBack(event: EstDeskEvent) {
        EstLogger.i(TAG, "EstEventReceiver event=$event")
        handler.post {
            callBack?.onReceive(event)
        }
    }

    var callBack: EstEventReceiverCallback? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Must be paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }


    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Priority 200 lets this subscriber run before default-priority subscribers of the same type.
     */
    @Subscribe(priority = 200, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(info: EstSessionRemoteDiagnosticInfo) {
        dealCallBack(
            EstSessionUpdateRemoteDiagnosticInfoEvent(
                info
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EstSpiceResolutionListEvent) {
        // An empty JSON string produces no callback at all.
        if (event.json.isNotEmpty()) {
            // 创建一个 TypeToken 来描述 List<EstDeskMonitorResolutionInfo> 类型
            val listType: Type = object : TypeToken<List<EstDeskMonitorResolutionInfo?>?>() {}.type
            val infos = Gson().fromJson<List<EstDeskMonitorResolutionInfo>>(event.json, listType)
            dealCallBack(
                EstDeskUpdateResolutionListEvent(
                    infos
                )
            )
        }
    }

}
