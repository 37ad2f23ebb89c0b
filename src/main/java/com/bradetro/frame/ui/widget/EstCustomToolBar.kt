/*
 * Toolbar built from an inflated layout with a back view, a title and a right view. On creation it
 * reads an optional title from the CustomToolBar XML attributes. It also gives the back view a
 * default action of closing the hosting Activity. Setters let callers replace either click action,
 * change the title, swap the back icon and adjust the back view's left padding.
 */
package com.bradetro.frame.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toolbar

import com.bradetro.frame.databinding.WidgetToolbarBinding
import com.bradetro.frame.utils.extend.setCustomLeftImage
import com.bradetro.frame.utils.extend.toCustomDp
import com.prirarix.est.deskkit.openapi.R

/**
 *Function: 自定义toolbar
 */
class EstCustomToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    Toolbar(context, attrs, defStyleAttr) {
    private val bind by lazy {
        WidgetToolbarBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    init {
        // Reads the XML attributes declared in the CustomToolBar styleable. recycle() must follow
        // once reading is done, so the typed array is released.
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.CustomToolBar, defStyleAttr, 0
        )
        if (array.hasValue(R.styleable.CustomToolBar_title)) {
            val string = array.getString(R.styleable.CustomToolBar_title)
            bind.tvTitle.text = string
        }
        array.recycle()
        // Finishes the host only when the context is an Activity; otherwise the click does
        // nothing. Calling setBackListener replaces this default.
        bind.tvBack.setOnClickListener {
            val activity = context as? Activity
            activity?.finish()
        }
    }

    fun setBackListener(listener: View.OnClickListener) {
        bind.tvBack.setOnClickListener(listener)
    }

    fun setRightListener(listener: View.OnClickListener) {
        bind.tvRight.setOnClickListener(listener)
    }

    fun setCustomTitle(str: String) {
        bind.tvTitle.text = str
    }

    fun getTvBack(): TextView {
        return bind.tvBack
    }

    fun setImage(res: Int) {
        bind.tvBack.setCustomLeftImage(res)
    }

    /**
     * The value is passed through toCustomDp before use, while the top, right and bottom padding
     * stay unchanged.
     */
    fun setPaddingLeft(paddingLeft: Int) {
        bind.tvBack.setPadding(
            paddingLeft.toCustomDp(),
            bind.tvBack.paddingTop,
            bind.tvBack.paddingRight,
            bind.tvBack.paddingBottom
        )
    }

}
