/*
 * Shows an empty-state screen: an image, a tip text and a retry button whose rounded border is set
 * once at creation. Callers set the image, tip and retry listener, then switch the whole view
 * between VISIBLE and GONE with showBlank, showBlankAndRetry and hideBlank.
 */
package com.bradetro.frame.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bradetro.frame.databinding.WidgetBlankBinding
import com.bradetro.frame.utils.extend.setCorner
import com.prirarix.est.deskkit.openapi.R

/**
 *Function: 通用空白页
 */
class EstBlankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this view on first access, which init triggers right away.
     */
    private val bind by lazy {
        WidgetBlankBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    init {
        //空页面重试按钮圆角
        bind.tvBlankRetry.setCorner(
            R.color.strike_focus,
            android.R.color.white,
            1f,
            5f
        )
    }

    fun setOnReTryClickListener(c: View.OnClickListener) {
        bind.tvBlankRetry.setOnClickListener(c)
    }

    fun setImage(resId: Int) {
        bind.ivBlank.setImageResource(resId)
    }

    fun setImage(drawable: Drawable) {
        bind.ivBlank.setImageDrawable(drawable)
    }

    fun setTip(tip: String) {
        bind.tvBlankTip.text = tip
    }

    /**
     * A null tip keeps the text already shown. isShowRetry decides whether the retry button is
     * shown or removed from layout (GONE).
     */
    fun showBlank(tip: String?, isShowRetry: Boolean) {
        visibility = VISIBLE
        if (tip != null)
            bind.tvBlankTip.text = tip
        if (isShowRetry) {
            bind.tvBlankRetry.visibility = VISIBLE
        } else {
            bind.tvBlankRetry.visibility = GONE
        }
    }

    /**
     * Only makes the view visible. The tip and the retry button keep whatever state earlier calls
     * set.
     */
    fun showBlankAndRetry() {
        visibility = VISIBLE
    }

    fun hideBlank() {
        visibility = GONE
    }

}
