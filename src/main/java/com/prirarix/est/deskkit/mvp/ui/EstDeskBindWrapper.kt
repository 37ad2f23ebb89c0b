/*
 * Collects the shared desktop views from either of two generated view bindings, so callers work
 * with one type whatever the layout. Each constructor copies the same five views and sets keyType
 * to 0 or 1, initializing only the matching binding field. Variant 0 builds a new EstDeskKey0Ui on
 * demand through createKey0Ui. Variant 1 creates its EstDeskKey1Ui once, in the constructor, and
 * getKey1Ui returns it with an updated context. Calling the other variant's method throws, because
 * its lateinit field stays unset.
 */
package com.prirarix.est.deskkit.mvp.ui

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatEditText

import com.prirarix.est.deskkit.databinding.EstDeskKey0Binding
import com.prirarix.est.deskkit.databinding.EstDeskKey1Binding
import com.prirarix.est.deskkit.widget.EstDesktopDirectionImageView
import com.prirarix.est.deskkit.widget.desktop.EstDesktopImageView
import com.prirarix.est.deskkit.widget.desktop.EstMouseLayout

class EstDeskBindWrapper {


    /**
     * Only one of these two is initialized, depending on the constructor used; keyType tells
     * which.
     */
    lateinit var key0Binding: EstDeskKey0Binding
    lateinit var key1Binding: EstDeskKey1Binding

    var enableDefaultKeyboard = true

    var layoutDesktopRoot: FrameLayout

    val ivDirection: EstDesktopDirectionImageView

    val ivDesktop: EstDesktopImageView

    val layoutMouse: EstMouseLayout

    val editInput: AppCompatEditText

    lateinit var key1Ui: EstDeskKey1Ui


    /**
     * 0 for EstDeskKey0Binding and 1 for EstDeskKey1Binding; check it before touching key0Binding,
     * key1Binding or key1Ui.
     */
    val keyType: Int

    constructor(binding: EstDeskKey0Binding) {
        key0Binding = binding
        keyType = 0
        layoutDesktopRoot = binding.layoutDesktopRoot
        ivDirection = binding.ivDirection
        ivDesktop = binding.ivDesktop
        layoutMouse = binding.layoutMouse
        editInput = binding.editInput
    }


    constructor(binding: EstDeskKey1Binding) {
        keyType = 1
        layoutDesktopRoot = binding.layoutDesktopRoot
        ivDirection = binding.ivDirection
        ivDesktop = binding.ivDesktop
        layoutMouse = binding.layoutMouse
        editInput = binding.editInput
        // Assigned before EstDeskKey1Ui is built from this wrapper, so the binding is already set
        // if that constructor reads it.
        key1Binding = binding
        key1Ui = EstDeskKey1Ui(this)
    }


    /**
     * Each call creates a fresh EstDeskKey0Ui wired to the key0 binding's keyboard views, and it
     * needs the key0 constructor.
     */
    fun createKey0Ui(context: Activity): EstDeskKey0Ui {
        return EstDeskKey0Ui(context).apply {
            tableLayoutNumber = key0Binding.tableLayoutNumber
            tableLayoutOpr = key0Binding.tableLayoutOpr
            editInput = key0Binding.editInput
            layoutKeyboardSub = key0Binding.layoutKeyboardSub
            tableLayoutSpecial = key0Binding.tableLayoutSpecial
            tableLayoutFunction = key0Binding.tableLayoutFunction
            layoutKeyboardBar = key0Binding.layoutKeyboardBar
            scrollViewKeyboardBar = key0Binding.scrollViewKeyboardBar
        }
    }

    /**
     * Returns the same instance on every call, overwriting its context with the one most recently
     * passed.
     */
    fun getKey1Ui(context: Context): EstDeskKey1Ui {
        key1Ui.context = context
        return key1Ui
    }
}
