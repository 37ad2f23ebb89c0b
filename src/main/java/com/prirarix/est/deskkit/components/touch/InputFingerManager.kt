/*
 * Watches a touch stream for a two-finger tap and reports it to an optional InputGesture. The
 * second finger's down starts a FingerData snapshot, and moves feed it. The first lift reports
 * on2Tap, and the final lift reports on2TapConfirmed before the snapshot is cleared. A third
 * finger drops the snapshot, so nothing is reported until a fresh two-finger press.
 */
package com.prirarix.est.deskkit.components.touch

import android.util.Log
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_POINTER_DOWN
import android.view.MotionEvent.ACTION_POINTER_UP
import android.view.MotionEvent.ACTION_UP

/**
 * 按压状态管理类：
 * 用于判断双指点击
 * 判断状态：点击开始，多指点击  点击后停顿500ms.
 */

class InputFingerManager(
    var gesture:InputGesture? = null
) {
    /**
     * Null whenever no two-finger press is being tracked.
     */
    private var pressP: FingerData?=null
    fun onTouchEvent(event: MotionEvent?):Boolean{
        if(event==null){
            return false
        }
        val action = event.actionMasked
        when (action) {
            ACTION_DOWN -> {
                log("P-down   ${event.pointerCount}")
            }
            ACTION_MOVE -> {
                if(isFilter()){
                    log("p-move  isFilter ${event.pointerCount}")
                }else{
                    log("p-move   ${event.pointerCount}")
                }
                pressP?.move(event)
            }
            ACTION_UP -> {
                log("P-up   ${event.pointerCount}")
                // Example: second finger down at 0 ms, one lift at 300 and the last at 450 gives
                // both callbacks, while a last lift at 600 gives only on2Tap.
                pressP?.takeIf {
                        it.is2PointerTapConfirmed()
                }?.let{
                    gesture?.on2TapConfirmed(it.lastEvent)
                }
                pressP = null
            }
            ACTION_POINTER_DOWN-> {
                log("P-pointer-down   ${event.pointerCount}")
                // Android counts the pointer going down, so 2 here means this is the second
                // finger.
                if(event.pointerCount ==2) {
                    pressP = FingerData.create(event)
                    log("2-P-down")
                }else{
                    pressP  =null
                }
            }
            ACTION_POINTER_UP->{
                // This is the only branch that returns true, marking the event as consumed.
                val ret = pressP?.takeIf {
                    it.is2PointerTap(event)
                }?.let{
                    gesture?.on2Tap(event)
                    Log.d("FingerTapManager","-----p-up -----tap")
                    true
                }?:false
                log("p-pointer-up  ${event.pointerCount}")
                return ret
            }
        }
        return false
    }
    fun is2Tap():Boolean{
        return pressP?.is2Taping ?: false
    }
    /**
     * True from a recognised tap until the final lift or a later check finds the 500 ms window expired.
     */
    fun isFilter():Boolean{
        val filter = pressP?.is2Taping?:false
        if(filter) log("fliter is2Taping")
        else log("fliter no taping")
        return filter
    }
    companion object {
        /**
         * Gates the log helper below and is off by default.
         */
        var isDebug = false
        const val TAG = "FingerTapManager"
    }
}

internal fun log(msg:String){
    if(InputFingerManager.isDebug){
        Log.d(InputFingerManager.TAG,msg)
    }
}
