/*
 * Clamps Int and Float values into a range. The two-sided versions check the lower bound first and
 * then the upper bound, while the one-sided versions check only a single bound. A reified generic
 * entry clamps a Float and returns it either as a Float or as a truncated Int.
 */
package com.bradetro.frame.utils

/**
 * 限制一个数的边界范围
 * 边界判断
 */

class EstBoundaryUtil {
    companion object {

        /**
         * 获取最大，最小值边界
         */
        @JvmStatic
        fun getBoundary(value: Int, min: Int, max: Int): Int {
            // The lower bound is checked first. With value 4, min 5 and max 3, the result is 5. A
            // NaN value fails both comparisons and comes back unchanged.
            var result = value
            if (value < min) result = min
            else if (value > max) result = max
            return result
        }

        @JvmStatic
        fun getBoundaryMax(value: Int, max: Int): Int {
            var result = value
            if (value > max) result = max
            return result
        }


        @JvmStatic
        fun getBoundaryMax(value: Float, max: Float): Float {
            var result = value
            if (value > max) result = max
            return result
        }


        @JvmStatic
        fun getBoundaryMin(value: Int, min: Int): Int {
            var result = value
            if (value < min) result = min
            return result
        }

        inline fun <reified T> getBoundaryValue(value: Float, min: Float, max: Float): T {
            return when (T::class) {
                Float::class ->
                    getBoundary(value, min, max) as T
                // The clamped Float is truncated toward zero, so 1.9 clamped to [0, 5] yields 1.
                Int::class ->
                    getBoundary(value, min, max).toInt() as T
                else -> throw Exception("not support")
            }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            // 1.2 is below 1.5, so this prints s= 1.5.
            val s = getBoundary(1.2f, 1.5f, 1.9f)
            println("s= $s")

        }

        @JvmStatic
        fun getBoundary(value: Float, min: Float, max: Float): Float {
            var result = value
            if (value < min) result = min
            else if (value > max) result = max
            return result
        }
    }
}
