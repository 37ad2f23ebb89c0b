/*
 * Extension helpers that replace a view's background with a rounded-corner GradientDrawable, set
 * visibility, read strings, and forward TextView compound-image calls to EstTextViewUtil. The
 * first three setCorner overloads keep the fill color only when the current background is a
 * ColorDrawable. The last two take color resource ids and resolve them through ContextCompat. Each
 * setCorner call replaces the background outright.
 */
package com.bradetro.frame.utils.extend

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bradetro.frame.utils.EstResourceUtils
import com.bradetro.frame.utils.EstTextViewUtil

// 仅限setBackgroundColor的原版或ColorDrawable适用
fun View.setCorner(radiusDp: Float) {
    val bgDrawable = GradientDrawable()
    // A background that is not a ColorDrawable, or a fully transparent color (0), leaves the new
    // drawable without a fill.
    val color = if (background is ColorDrawable) (background as ColorDrawable).color else 0
    if (color != 0) bgDrawable.setColor(color)
    bgDrawable.cornerRadius = EstResourceUtils.dp2px(radiusDp).toFloat()
    background = bgDrawable
}


// 仅限setBackgroundColor的原版或ColorDrawable适用
fun View.setCorner(radiusDp: FloatArray) {
    val bgDrawable = GradientDrawable()
    val color = if (background is ColorDrawable) (background as ColorDrawable).color else 0
    if (color != 0) bgDrawable.setColor(color)
    // The array goes to cornerRadii unconverted. It must hold eight pixel values, an x and a y
    // radius for each corner, starting at top-left and going clockwise.
    bgDrawable.cornerRadii = radiusDp
    background = bgDrawable
}

// 仅限setBackgroundColor的原版或ColorDrawable适用
fun View.setCorner(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
    val bgDrawable = GradientDrawable()
    val color = if (background is ColorDrawable) (background as ColorDrawable).color else 0
    if (color != 0) bgDrawable.setColor(color)
    // Each corner's dp radius fills both its x and y slot. The array order is top-left, top-right,
    // bottom-right, bottom-left, which differs from the parameter order.
    val r = floatArrayOf(EstResourceUtils.dp2px(topLeft).toFloat(),
            EstResourceUtils.dp2px(topLeft).toFloat(),

            EstResourceUtils.dp2px(topRight).toFloat(),
            EstResourceUtils.dp2px(topRight).toFloat(),

            EstResourceUtils.dp2px(bottomRight).toFloat(),
            EstResourceUtils.dp2px(bottomRight).toFloat(),

            EstResourceUtils.dp2px(bottomLeft).toFloat(),
            EstResourceUtils.dp2px(bottomLeft).toFloat()
    )

    bgDrawable.cornerRadii = r

    background = bgDrawable
}

fun View.setCorner(bgColor: Int, radiusDp: Float) {
    val bgDrawable = GradientDrawable()
    // bgColor is a color resource id, so passing a raw ARGB value here fails the resource lookup.
    bgDrawable.setColor(ContextCompat.getColor(context, bgColor))
    bgDrawable.cornerRadius = EstResourceUtils.dp2px(radiusDp).toFloat()
    background = bgDrawable
}


/**
 * 设置矩形圆框
 *
 * [roundRadiusDp]圆角大小，单位dp
 * [fillColor]填充颜色
 * [strokeWidthDp]边框大小，单位dp
 * [strokeColor]边框颜色
 */
fun View.setCorner(strokeColor: Int, fillColor: Int, strokeWidthDp: Float, roundRadiusDp: Float) {
    val bgDrawable = GradientDrawable()
    bgDrawable.setColor(ContextCompat.getColor(context, fillColor))
    bgDrawable.cornerRadius = EstResourceUtils.dp2px(roundRadiusDp).toFloat()
    // The stroke width is passed as whole pixels after dp conversion.
    bgDrawable.setStroke(EstResourceUtils.dp2px(strokeWidthDp),
            ContextCompat.getColor(context, strokeColor))
    background = bgDrawable
}


fun View.getString(resId: Int): String {
    return context.getString(resId)
}

/**
 * 设置可见性
 */
fun View.visibleEnable(isVisible: Boolean) {
    // A false value uses GONE, so the view also gives up its layout space.
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * 无图
 */
fun TextView.setCustomImageNone() {
    EstTextViewUtil.clearDrawImage(this)
}

/**
 * 设置右边的图标
 * @param iconRes 图标
 */
fun TextView.setCustomRightImage(iconRes: Int) {
    EstTextViewUtil.setTextRightImage(this, iconRes)
}

/**
 * 设置左边的图标
 * @param iconRes 图标
 */
fun TextView.setCustomLeftImage(iconRes: Int) {
    EstTextViewUtil.setTextLeftImage(this, iconRes)
}

/**
 * 设置上边的图标
 * @param iconRes 图标
 */
fun TextView.setCustomTopImage(iconRes: Int) {
    EstTextViewUtil.setTextTopImage(this, iconRes)
}

/**
 * 设置下边的图标
 * @param iconRes 图标
 */
fun TextView.setCustomBottomImage(iconRes: Int) {
    EstTextViewUtil.setTextBottomImage(this, iconRes)
}
