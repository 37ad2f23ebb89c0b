/*
 * Mutable holder for scroll progress: an accumulated amount, a speed with a fixed maximum of 7,
 * and one flag per direction.
 */
package com.prirarix.est.deskkit.components.touch

import com.bradetro.frame.noproguard.NoProguardInterface

class InputScrollIndexBean : NoProguardInterface{

    // 累计滚动量
    @JvmField
    var accumulatedScroll: Int = 0
    //最大滚动速度
    @JvmField
    val maxSwipeSpeed = 7
    // 滚动速度
    @JvmField
    var swipeSpeed: Long = 1

    @JvmField
    var scrollDown = false
    @JvmField
    var scrollUp = false
    @JvmField
    var scrollLeft = false
    @JvmField
    var scrollRight = false

}
