/*
 * Draws one horizontal line of a fixed colour and width along the bottom edge of the canvas, and
 * is used as a divider background.
 */
package com.prirarix.est.deskkit.commonview.label

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

class StrokeDrawable(@ColorInt color: Int,strokeWidth: Float) : Drawable() {
    private lateinit var mPaint : Paint
    init {
        update(color,strokeWidth)
    }

    private fun update(@ColorInt mainColor: Int,strokeWidth: Float) {
        // The paint is built once during construction, so the colour and width cannot change
        // afterwards.
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.style = Paint.Style.STROKE
        mPaint.color = mainColor
        mPaint.strokeWidth = strokeWidth
    }

    override fun draw(canvas: Canvas) {
        // Half the stroke width is subtracted because the stroke is centred on the line: a 2px
        // stroke on a 48px-high canvas is drawn at y = 47 and covers 46 to 48.
        val leftY = canvas.height.toFloat() - (mPaint.strokeWidth/2)
        val rightY = canvas.width.toFloat()

        canvas.drawLine(0f,leftY,rightY,leftY,mPaint)

    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

}
