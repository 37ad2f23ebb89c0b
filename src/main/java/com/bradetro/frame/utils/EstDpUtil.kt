/*
 * Converts between dp, sp and pixels. The dp-to-pixel and sp-to-pixel functions use the system
 * display metrics. The pixel-to-dp and pixel-to-sp functions divide by the given context's density
 * or scaled density.
 */
package com.bradetro.frame.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

object EstDpUtil {
    fun dp2px(dpVal: Float): Int {
        // Adding 0.5 before toInt rounds positive results half up. For example, 3 dp at density
        // 2.75 gives 8.25 + 0.5 = 8.75, which truncates to 8.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, Resources.getSystem().displayMetrics) + 0.5).toInt()
    }

    @JvmStatic
            /**
             * dp转px
             *
             * @param dpVal
             * @return
             */
    fun dp2px(dpVal: Int): Int {
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal.toFloat(), Resources.getSystem().displayMetrics) + 0.5).toInt()
    }


    /**
     * sp转px
     *
     * @param spVal
     * @return
     */
    fun sp2px(spVal: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, Resources.getSystem().displayMetrics)
    }

    /**
     * px转dp
     *
     * @param pxVal
     * @return
     */
    fun px2dp(context: Context, pxVal: Float): Float {
        val scale = context.resources.displayMetrics.density
        return pxVal / scale
    }

    /**
     * px转sp
     *
     * @param pxVal
     * @return
     */
    fun px2sp(context: Context, pxVal: Float): Float {
        // scaledDensity includes the user's font scale, so the result differs from px2dp when that
        // scale is not 1.
        return pxVal / context.resources.displayMetrics.scaledDensity
    }
}
