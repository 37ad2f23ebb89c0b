/*
 * Keeps the remote desktop's resolution matched to the client's preferred size. onSettingsChanged
 * receives each size the server reports and stores it as virPoint. With a custom resolution it
 * adopts that size; otherwise it compares the size with preResolution and requests a change.
 * requestNewResolution repeats the request on a 5-second Rx timer until onSettingMsg reports
 * success, which sets hasResolutionSet. State is shared through the model's resolutionState, the
 * oneShoot flag and the timer disposable, and reset restores all of them for a new session.
 */
package com.prirarix.est.deskkit

import android.graphics.Point
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.client.SpiceCommunicator
import com.prirarix.est.deskkit.bean.EstConnectSetsBean
import com.prirarix.est.deskkit.event.EstSpiceNotifyEvent
import com.prirarix.est.deskkit.event.EstSpiceResolutionChangeEvent
import com.prirarix.est.deskkit.event.EstSpiceWaitDisplayEvent
import com.prirarix.est.deskkit.model.EstSpiceResolutionState
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * Manage session resolution matching
 *
 */
object EstResolutionManager {
    private const val TAG_RESOLUTION = "jni_resolution"
    private var oneShoot = true
    private var disposable: Disposable? = null

    /**
     * When the model holds no bean, each read builds a new one that is not stored back into the
     * model.
     */
    private val connectSetsBean: EstConnectSetsBean
        get() = SpiceCommunicator.getInstance().model.connectSetsBean
            ?: EstConnectSetsBean()

    private val resolutionState: EstSpiceResolutionState
        get() = SpiceCommunicator.getInstance().model.resolutionState

    /**
     * Acts only while the resolution is not yet marked as set. For example, virPoint 1280x720
     * against preResolution 1920x1080 starts a request, while equal points just mark the
     * resolution as set.
     */
    private fun reqNewResolutionIfNeeded() {
        val curPoint: Point = resolutionState.virPoint
        val preSettingClientPoint: Point = connectSetsBean.preResolution
        if (!resolutionState.hasResolutionSet) {
            if (isNeedRequestNewResolution(curPoint, preSettingClientPoint)) {
                requestNewResolution()
            }
        }
    }

    //Marks the resolution as set when the virtual desktop already matches the client's target
    private fun isNeedRequestNewResolution(curPoint: Point, preSettingClientPoint: Point): Boolean {
        if (curPoint.x != preSettingClientPoint.x || curPoint.y != preSettingClientPoint.y) {
            return true
        } else {
            resolutionState.hasResolutionSet = true
        }
        return false
    }

    fun cmdNewResolution(prePoint: Point) {
        connectSetsBean.preResolution = prePoint
        // Point equality compares x and y. A size that already matches returns before any flag is
        // cleared, so no request is made.
        if (prePoint == resolutionState.virPoint) {
            EstLogger.d(TAG_RESOLUTION, "prePoint== resolutionState.virPoint")
            return
        }
        resolutionState.hasResolutionSet = false
        // Clearing the in-progress flag makes the guard in requestNewResolution replace any timer
        // that is still running.
        resolutionState.isReqResolutionIng = false
        requestNewResolution()
    }

    private fun reqFirstNewResolution() {
        resolutionState.hasResolutionSet = false
        EstLogger.d(TAG_RESOLUTION, "first is correct reset 1 time")
        // Sends once with no retry timer; requestNewResolution still starts a loop while none is
        // running.
        if (!resolutionState.isReqResolutionIng) {
            resolutionState.isReqResolutionIng = true
            EstLogger.d(TAG_RESOLUTION, "reqFirstNewResolution " + connectSetsBean.preResolution)
            spiceRequestResolution(connectSetsBean.preResolution.x, connectSetsBean.preResolution.y)
        }
    }

    /*Requests the client's preferred resolution every 5 seconds until it has been set,
     *giving up after six requests.*/
    fun requestNewResolution() {
        // This event is posted on every call, even when the guard below starts no new timer.
        EventBus.getDefault().post(EstSpiceWaitDisplayEvent())
        // A timer starts when no request is marked in progress or no live timer exists. Any live
        // timer is disposed first, so at most one runs at a time.
        if (!resolutionState.isReqResolutionIng || disposable == null || disposable!!.isDisposed) {
            resolutionState.isReqResolutionIng = true
            if (disposable != null && !disposable!!.isDisposed) {
                disposable!!.dispose()
            }
            // The first tick fires at once and ticks count 0, 1, 2 and so on. Tick 5 arrives after
            // 25 seconds.
            disposable = Observable.interval(0, 5, TimeUnit.SECONDS).subscribe { aLong: Long ->
                if (!resolutionState.hasResolutionSet) {
                    EstLogger.d(
                        TAG_RESOLUTION,
                        "requestNewResolution " + connectSetsBean.preResolution
                    )
                    spiceRequestResolution(
                        connectSetsBean.preResolution.x,
                        connectSetsBean.preResolution.y
                    )
                    if (aLong >= 5) {
                        disposable?.dispose()
                        EstLogger.d(TAG_RESOLUTION, "disposable?.dispose() >5")
                    }
                } else {
                    // After onSettingMsg marks success, the next tick stops the timer without
                    // sending anything.
                    disposable?.dispose()
                    EstLogger.d(TAG_RESOLUTION, "disposable?.dispose()")
                }
            }
        }
    }

    fun onSettingsChanged(bitsPerPixel: Int, width: Int, height: Int, stride: Int) {
        EstLogger.d(
            TAG_RESOLUTION,
            "onSettingsChanged called use 2 judge connected, width x height: $width x $height",
            true
        )
        // A custom resolution takes the server's size as the new preference and skips matching;
        // oneShoot is left unchanged.
        if (connectSetsBean.isCustomResolution) {
            EstLogger.d(TAG_RESOLUTION, "no auto set " + connectSetsBean.preResolution)
            //It's user's preference
            connectSetsBean.apply {
                preResolution = Point(width, height)
            }
            resolutionState.virPoint = Point(width, height)
            onResolutionChange(width, height)
            return
        }
        // Locking on the class object means only one caller at a time reads and clears oneShoot
        // and updates the state.
        synchronized(EstResolutionManager::class.java) {
            resolutionState.virPoint = Point(width, height)
            // The first size after reset always gets one request, even if it already matches the
            // preference. Later sizes go through the comparison instead.
            if (oneShoot) {
                //Once for the initial resolution now resetting will do it again
                reqFirstNewResolution()
                oneShoot = false
            } else {
                reqNewResolutionIfNeeded()
            }
            onResolutionChange(width, height)
        }
    }

    private fun onResolutionChange(width: Int, height: Int) {
        EventBus.getDefault().post(EstSpiceResolutionChangeEvent(width, height))
        EventBus.getDefault().post(EstSpiceNotifyEvent<Any>(EstSpiceConst.SPICE_CONNECT_SUCCESS))
    }

    /**
     * @param arg 0 when setting the resolution failed, 1 when it succeeded
     */
    fun onSettingMsg(type: Int, arg: Int) {
        // Only type 1 changes state. With arg 0 a running timer keeps sending requests; any other
        // arg is ignored.
        EstLogger.d(TAG_RESOLUTION, "OnSettingMsg  resolution set result $arg, vdagent result $type")
        //Once the resolution has been set, stop requesting it
        if (type == 1) {
            when (arg) {
                0 -> resolutionState.hasResolutionSet = false
                1 // set resolution SUCCESS
                -> resolutionState.hasResolutionSet = true
                else -> {
                }
            }
        }
    }

    fun spiceRequestResolution(width: Int, height: Int) {
        SpiceCommunicator.getInstance().SpiceRequestResolution(width, height)
    }

    /**
     * Call this between sessions so that the next onSettingsChanged is treated as the first one
     * again. A timer that is already disposed stays referenced, but requestNewResolution treats it
     * the same as no timer.
     */
    fun reset() {
        oneShoot = true
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
            disposable = null
        }
        resolutionState.reset()
    }
}
