package com.prirarix.est.deskkit.mvp.ui

import android.content.Context
import android.view.View
import android.view.Window
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.components.screen.EstScreenManager
import com.prirarix.est.deskkit.consts.EstDeskConst
import com.prirarix.est.deskkit.databinding.EstDeskKey1Binding

class EstDeskKey1Ui(val bindWrapper: EstDeskBindWrapper) {

    /**
     * Must be set before opening or closing the keyboard.
     */
    lateinit var context: Context
    val TAG = "EstDeskKey1Ui"

    private val binding: EstDeskKey1Binding by lazy {
        bindWrapper.key1Binding
    }

    private val editInput by lazy {
        binding.editInput
    }

    private val layoutInput by lazy {
        binding.layoutInput
    }

    /**
     * Read at construction, which forces the lazy bindings early. It is the only copy kept for
     * restoring after disabling input sets the listener to null.
     */
    val keyListener = editInput.keyListener

    // 键盘是否显示
    var isControlKeyboardShow = false

    var isAutoSplit = true

    fun setEnableDefaultKeyboard(enable: Boolean) {
        bindWrapper.enableDefaultKeyboard = enable
        // 禁用默认键盘时关闭输入框输入
        if (!enable) {
            setEditCanInput(enable)
        }
    }

    fun setEditCanInput(able: Boolean) {
        if (able) {
            // 设置输入监听
            editInput.keyListener = keyListener
            isControlKeyboardShow = true
            editInput.isFocusable = true
            editInput.isFocusableInTouchMode = true
            layoutInput.visibility = View.VISIBLE
        } else {
            // 移除输入监听
            isControlKeyboardShow = false
            layoutInput.visibility = View.GONE
            editInput.isFocusable = false
            editInput.isFocusableInTouchMode = false
            // 置空按键监听，拦截输入
            editInput.keyListener = null
        }
    }

    fun setKey1OkListener(actionOk: (Boolean, String) -> Unit) {
        binding.tvOk.setOnClickListener {
            val input = editInput.text.toString()
            if (input.isEmpty()) {
                EstLogger.d(TAG, "listener input:isEmpty")
                return@setOnClickListener
            }
            // Cleared before the callback runs. Empty input returns without calling it.
            editInput.setText("")
            // Split only for input of at most 42 characters matching REGEX_WIN_PWD, and only while
            // isAutoSplit is on.
            val isSplit =
                input.length <= 42 && input.matches(EstDeskConst.REGEX_WIN_PWD)
            actionOk(isAutoSplit && isSplit, input)

        }
    }

    fun cmdCloseKeyboardStatus() {
        // Keyboard commands do nothing while the default keyboard is disabled.
        if (bindWrapper.enableDefaultKeyboard) {
            setEditCanInput(false)
        }
    }

    fun cmdOpenKeyboard() {
        if (bindWrapper.enableDefaultKeyboard) {
            setEditCanInput(true)
            EstScreenManager.showSoftKeyboard(context, editInput)
        }
    }

    fun cmdCloseKeyboard() {
        if (bindWrapper.enableDefaultKeyboard) {
            cmdCloseKeyboardStatus()
            EstScreenManager.hideSoftKeyboard(context, editInput)
        }
    }

    fun keyboardHeight(window: Window): Int {
        return EstScreenManager.getSoftKeyboardHeight(window, editInput)
    }

    fun isCursorInFirst(): Boolean {
        val selectionStart = editInput.selectionStart
        val selectionEnd = editInput.selectionEnd
        // True only for a bare caret at 0. A selection starting at 0 returns false.
        return selectionStart == 0 && selectionStart == selectionEnd
    }
}
