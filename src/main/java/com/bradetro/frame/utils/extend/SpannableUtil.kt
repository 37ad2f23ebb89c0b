/*
 * Static wrappers that let Java code call the SpannableString rich-text extensions. Each wrapper
 * forwards its arguments unchanged and returns the same mutated string.
 */
package com.bradetro.frame.utils.extend

import android.text.SpannableString
import android.text.style.ClickableSpan

/**
 * 变色
 */
object SpannableUtil {
    @JvmStatic
    fun changeRichSize(span: SpannableString, keyword: String, size: Int,
                       loop: Boolean = false, clickableSpan: ClickableSpan? = null): SpannableString {
        return span.toRichSize(keyword, size, loop, clickableSpan)
    }

    @JvmStatic
    fun changeRichBold(span: SpannableString, keyword: String, isBold: Boolean, loop: Boolean = false, clickableSpan: ClickableSpan? = null): SpannableString {
        return span.toRichBold(keyword, isBold, loop, clickableSpan)
    }


    @JvmStatic
    fun changeRichColor(span: SpannableString, keyword: String, color: Int, loop: Boolean = false, clickableSpan: ClickableSpan? = null): SpannableString {
        return span.toRichColor(keyword, color, loop, clickableSpan)
    }
}
