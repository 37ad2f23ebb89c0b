package com.prirarix.est.deskkit.mvp.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.prirarix.est.deskkit.databinding.EstDeskKey0Binding
import com.prirarix.est.deskkit.mvp.contract.EstDesktopContract

/**
 *  desk key0 UI
 */
class EstDeskKey0View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EstDesktopContract.EstDeskUiBind {

    /**
     * Inflated with attachToRoot true, so the layout becomes this FrameLayout's child at
     * construction.
     */
    private val binding: EstDeskKey0Binding =
        EstDeskKey0Binding.inflate(LayoutInflater.from(context), this, true)

    override val view: View
        get() = this

    /**
     * Lazy, so every access returns the same wrapper.
     */
    override val deskBindWrapper: EstDeskBindWrapper by lazy {
        EstDeskBindWrapper(binding)
    }
}
