/*
 * Extension functions that style occurrences of a keyword inside a SpannableString with a pixel
 * text size, a bold or normal style, or a foreground color, optionally making each match
 * clickable. Each function mutates the receiver in place and returns the same instance, so calls
 * can be chained on one string. Matching is literal through a quoted regex. Only the first
 * occurrence is styled unless loop is true. Any exception is swallowed, and the string is returned
 * with whatever spans were already set.
 */
package com.bradetro.frame.utils.extend

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View

import java.util.regex.Pattern

/**
 * Calling setSpan with a span object that is already attached only moves it. So when this
 * ClickableSpan is already in the text, a delegating copy is returned instead. This lets every
 * match in a loop keep its own clickable range.
 */
private fun ClickableSpan.spanFor(text: Spannable): ClickableSpan =
        if (text.getSpanStart(this) < 0) this else object : ClickableSpan() {
            override fun onClick(widget: View) = this@spanFor.onClick(widget)
            override fun updateDrawState(ds: TextPaint) = this@spanFor.updateDrawState(ds)
        }

/**
 * 自定义字号字符串
 */
fun SpannableString.toRichSize(keyword: String, size: Int, loop: Boolean = false,
                               clickableSpan: ClickableSpan? = null): SpannableString {
    // An empty keyword is contained in every string, so it passes this check and is rejected on
    // the next line.
    if (!this.contains(keyword)) return this
    if (TextUtils.isEmpty(keyword)) return this
    try {
        val pattern = Pattern.compile(Pattern.quote(keyword))
        val matcher = pattern.matcher(this)
        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            if (clickableSpan != null) {
                this.setSpan(clickableSpan.spanFor(this), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // AbsoluteSizeSpan with an int size measures in pixels, not dp.
            this.setSpan(AbsoluteSizeSpan(size), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (!loop) {
                return this
            }
        }
    } catch (e: Exception) {
    }

    return this
}

fun SpannableString.toRichBold(keyword: String, isBold: Boolean, loop: Boolean = false,
                               clickableSpan: ClickableSpan? = null): SpannableString {
    if (!this.contains(keyword)) return this
    if (TextUtils.isEmpty(keyword)) return this
    try {
        val pattern = Pattern.compile(Pattern.quote(keyword))
        val matcher = pattern.matcher(this)
        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            if (clickableSpan != null) {
                this.setSpan(clickableSpan.spanFor(this), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // When isBold is false, StyleSpan(Typeface.NORMAL) is applied, which adds no style to
            // the matched text.
            this.setSpan(StyleSpan(if (isBold) Typeface.BOLD else Typeface.NORMAL), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (!loop) {
                return this
            }
        }
    } catch (e: Exception) {
    }

    return this
}

/**
 * 自定义多色字符串
 */
fun SpannableString.toRichColor(keyword: String, color: Int, loop: Boolean = false,
                                clickableSpan: ClickableSpan? = null): SpannableString {
    // An empty keyword colors the whole string and ignores loop and clickableSpan.
    if (keyword.isEmpty()) {
        this.setSpan(ForegroundColorSpan(color), 0, this.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    } else {
        if (!this.contains(keyword)) return this
        if (TextUtils.isEmpty(keyword)) return this

        try {
            val pattern = Pattern.compile(Pattern.quote(keyword))
            val matcher = pattern.matcher(this)
            while (matcher.find()) {
                val startIndex = matcher.start()
                val endIndex = matcher.end()
                if (clickableSpan != null) {
                    this.setSpan(clickableSpan.spanFor(this), startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // This is added only for clickable matches, so the link text is drawn in the
                    // paint's link color with the underline turned off.
                    val noLineColor = object : UnderlineSpan() { // 去掉下划线
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = ds.linkColor
                            ds.isUnderlineText = false
                        }
                    }
                    this.setSpan(noLineColor, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                this.setSpan(ForegroundColorSpan(color), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (!loop) {
                    return this
                }
            }
        } catch (e: Exception) {

        }
    }
    return this
}
