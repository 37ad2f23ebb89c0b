/*
 * Formats Int amounts stored in hundredths, converts dp values through EstResourceUtils, and
 * formats epoch-millisecond Longs with SimpleDateFormat.
 */
package com.bradetro.frame.utils.extend

import com.bradetro.frame.utils.EstResourceUtils

import java.text.SimpleDateFormat

fun numTo2dot(num: Int): String {
    // For non-negative input, 1234 gives "12.34" and 5 gives "0.05".
    val dot = String.format("%02d", num % 100)
    return "${num / 100}.$dot"
}

fun numTo1dot(num: Int): String {
    // The hundredths digit is dropped rather than rounded, so 1239 gives "12.3".
    return "${num / 100}.${num % 100 / 10}"
}

fun Int.toCustomMoneyPartInt(): String {
    return (this / 100).toString()
}

fun Int.toCustomMoneyPartDot(): String {
    return String.format("%02d", this % 100)
}

fun Int.toCustomMoney2Dot(): String {
    return numTo2dot(this)
}

fun Int.toCustomDp(): Int {
    return EstResourceUtils.dp2px(this)
}

fun Float.toCustomDp(): Int {
    return EstResourceUtils.dp2px(this)
}


fun Long.toCustomTimeFormatYyyy(): String {
    // A new formatter is created on each call, and it uses the device's default time zone.
    return  SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this)
}

fun Long.toCustomTimeFormat(format: String): String {
    return  SimpleDateFormat(format).format(this)
}
