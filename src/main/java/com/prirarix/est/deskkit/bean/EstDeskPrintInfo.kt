/*
 * Snapshots the orientation, keyboard type and display size from a Configuration and a window,
 * then compares a later configuration against that snapshot. createInitParams or refreshParams
 * must fill the snapshot first. isNotViewTreeChange only reads it and never updates it, so callers
 * call refreshParams to accept a new state. logConfigChangeParams only writes log output.
 */
package com.prirarix.est.deskkit.bean

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.Window

import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.components.screen.EstScreenManager
import kotlin.math.abs

class EstDeskPrintInfo {
    /**
     * 上次显示区域高度
     */
    private var lastHeight: Int = 0

    /**
     * 上一次布局加载方向
     */
    private var lastOrientation: Int = 0
    private var lastWidth: Int = 0
    private var keyboard: Int = 0

    fun refreshParams(configuration: Configuration, window: Window?) {
        EstLogger.d(TAG, "config=$configuration")
        keyboard = configuration.keyboard
        lastOrientation = configuration.orientation
        val dispoint = EstScreenManager.getStatusInstance().getDisplay(window)
        lastWidth = dispoint.x
        lastHeight = dispoint.y
        EstLogger.d(TAG, "refreshParams  disPoint=$dispoint")
    }

    /**
     * 打印配置变化相关参数
     *
     * @param newConfig 新的配置
     */
    fun logConfigChangeParams(newConfig: Configuration, window: Window?) {
        val dispoint = EstScreenManager.getStatusInstance().getDisplay(window)
        EstLogger.d(
            TAG,
            "new config orientation ${newConfig.orientation}  current orientation ${newConfig.orientation} display= $dispoint"
        )
        EstLogger.d(TAG, "lastOrientation=$lastOrientation lastHeight=$lastHeight lastWidth=$lastWidth")
        EstLogger.d(TAG, "newConfig= $newConfig")
    }

    /**
     * Any orientation change gives false. With the same orientation, it gives true when the size
     * matches the snapshot exactly. It also gives true when the keyboard value changed and the
     * height moved by no more than the status bar height. For example, last height 2000, current
     * 1950, bar 60: 50 <= 60 gives true if the keyboard changed.
     */
    fun isNotViewTreeChange(
        context: Context?, newConfig: Configuration, window: Window?
    ): Boolean {
        val currentPoint = EstScreenManager.getStatusInstance().getDisplay(window)

        /**
         * 横屏变竖屏，宽、高互置，所以先设置当前宽高再判断横竖屏
         */
        val currentWidth = currentPoint.x
        val currentHeight = currentPoint.y


        //只关注宽、高、横竖屏，以及键盘
        if (lastOrientation == newConfig.orientation) {
            if (lastHeight == currentHeight && lastWidth == currentWidth) {
                return true
            }
            // Context must be non-null once the size differs, or the assertion throws.
            val barHeight = EstScreenManager.getStatusBarHeight(context!!)
            EstLogger.d(TAG, "barHeight=$barHeight")
            // 键盘高度改变
            if (abs(currentHeight - lastHeight) <= barHeight &&
                keyboard != newConfig.keyboard
            ) {
                EstLogger.d(TAG, "键盘改变")

                return true
            }

        }
        return false
    }

    companion object {
        private const val TAG = "onConfigurationBean"
        /**
         * Fills a fresh instance the same way refreshParams fills an existing one.
         */
        fun createInitParams(configuration: Configuration, window: Window?): EstDeskPrintInfo {
            val info = EstDeskPrintInfo()
            EstLogger.d(TAG, "config=$configuration")
            info.keyboard = configuration.keyboard

            info.lastOrientation = configuration.orientation
            val dispoint = EstScreenManager.getStatusInstance().getDisplay(window)
            info.lastWidth = dispoint.x
            info.lastHeight = dispoint.y
            return info
        }
    }
}
