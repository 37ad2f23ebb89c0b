/*
 * Float thresholds for sliding and three drag levels, ranging from 2 to 15.
 */
package com.prirarix.est.deskkit.components.touch

object InputTouchConsts {
    /**
     * 滑阀值
     */
    const val MOVE_VALVE = 15f
    /**
     * 拖拽阀值
     */
    const val DRAG_VALVE = 2f

    /**
     * 拖拽阀值
     */
    const val DRAG_VALVE2 = 5f

    /**
     * 拖拽阀值
     */
    const val DRAG_VALVE3 = 15f

}
