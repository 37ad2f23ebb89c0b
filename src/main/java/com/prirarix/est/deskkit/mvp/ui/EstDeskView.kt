package com.prirarix.est.deskkit.mvp.ui

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.prirarix.est.deskkit.databinding.EstDeskKey1Binding
import com.prirarix.est.deskkit.mvp.contract.EstDesktopContract

class EstDeskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EstDesktopContract.EstDeskUiBind {

    private val binding: EstDeskKey1Binding =
        EstDeskKey1Binding.inflate(LayoutInflater.from(context), this, true)

    override val view: View
        get() = this

    /**
     * Lazy, so one wrapper is created and shared by every caller.
     */
    override val deskBindWrapper: EstDeskBindWrapper by lazy {
        EstDeskBindWrapper(binding)
    }

    /**
     * Disabling also hides the input layout and blocks typing. Enabling leaves input as it is.
     */
    fun setEnableDefaultKeyboard(enable: Boolean) {
        deskBindWrapper.key1Ui.setEnableDefaultKeyboard(enable)
    }

    fun getEditText(): AppCompatEditText {
        return binding.editInput
    }

    fun getEditLayout(): ViewGroup {
        return binding.layoutInput
    }

    fun getEditOk(): TextView {
        return binding.tvOk
    }

    fun getDeskView(): ImageView {
        return binding.ivDesktop
    }

    /**
     * Adds this view's position in its parent to the image's position in its own parent. Left 10
     * and image left 20 give x 30.
     */
    fun getOffSet(): Point {
        return Point(
            view.left + getDeskView().left, getDeskView().top + view.top
        )
    }

    /**
     * @param isAutoSplit 是否自动分包：为 true 时，输入内容不超过42个字符且符合 Windows 密码规则才按分包回调；
     * false-不分包
     */
    fun setAutoSplit(isAutoSplit: Boolean) {
        deskBindWrapper.key1Ui.isAutoSplit = isAutoSplit
    }
}
