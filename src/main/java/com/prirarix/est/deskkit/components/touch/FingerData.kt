/*
 * Snapshots the two fingers of a two-finger press and decides whether it stays a tap. create,
 * called at the second finger's down, records both positions, their midpoint and the time. Later
 * move calls compare fresh midpoints to that snapshot, and once movement is seen it sticks.
 * is2PointerTap serves the first lift and is2PointerTapConfirmed the last, and both judge against
 * the same 500 ms window from the press.
 */
package com.prirarix.est.deskkit.components.touch

import android.view.MotionEvent
import kotlin.math.abs

class FingerData {
    private var x = 0f
    private var y = 0f
    private var x0 = 0f
    private var y0 = 0f
    private var x1 = 0f
    private var y1 = 0f
    private var pressTime:Long = 0
    private var hasMove = false
    private var hold2Finger = true
    var lastEvent:MotionEvent? = null
    var is2Taping = false
    /**
     * Only events with exactly two pointers are measured, since create reads pointer indexes 0 and
     * 1.
     */
    fun move(event: MotionEvent ){
        if( hasMove ){
            return //已经移动就返回
        }
        if(event.pointerCount!=2){
            hold2Finger = false
            return
        }
        val cur = create(event)
        hasMove = hasMove(this,cur)
    }


    fun is2PointerTap(event:MotionEvent):Boolean{
        if(hasMove){
            return false
        }
        if(event.pointerCount!=2){
            hold2Finger = false
            return false
        }
        val cur = System.currentTimeMillis()
        //判断时间：
        move(event)
        // The result rests on time alone: a lift 300 ms after the press counts, but one at 600 ms
        // does not.
        if( cur - pressTime <=500){
            log("disT=${cur - pressTime}")
            is2Taping =true
            lastEvent = event
            return true
        }else{
            log("disT=${cur - pressTime}")
            return false
        }
    }

    fun is2PointerTapConfirmed(): Boolean {
        if (!is2Taping) {
            return false
        }
        val cur = System.currentTimeMillis()
        //判断时间：
        if (cur - pressTime <= 500) {
            log("disT=${cur - pressTime}")
            return true
        } else {
            is2Taping = false
            log("disT=${cur - pressTime}")
            return false
        }
    }

    companion object {
        fun create(event: MotionEvent):FingerData{
            val p = FingerData()
            p.pressTime = System.currentTimeMillis()
            p.x0 = event.getX(0)
            p.x1 = event.getX(1)
            p.y0 = event.getY(0)
            p.y1 = event.getY(1)
            p.x = (p.x0 + p.x1)/2
            p.y = (p.y0 + p.y1)/2
            return p
        }
        fun hasMove(p1: FingerData,p2:FingerData):Boolean{
            // A midpoint shift of 3 and 4 px stays still, while 6 px on either axis counts as
            // moved.
            if(abs(p1.x-p2.x)<5 && abs(p1.y-p2.y)<5){
                log("abs<5")
                return false
            }
            return true
        }
    }
}
