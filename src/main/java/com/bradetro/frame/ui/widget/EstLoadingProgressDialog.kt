/*
 * Loading dialog using the LoadingThemeDialog style, with a message line. By default it can be
 * cancelled by back press or outside touch. show(msg, cancelAble) can turn that off for one
 * display.
 */
package com.bradetro.frame.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import com.bradetro.frame.databinding.DialogProgressbarBinding
import com.prirarix.est.deskkit.openapi.R

/**
 *Function: 自定义progressBar
 */
class EstLoadingProgressDialog constructor(mContext: Context) :
    Dialog(mContext, R.style.LoadingThemeDialog) {
    /**
     * Dialog.show() runs onCreate on the first display, so binding exists before show() writes the
     * message.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogProgressbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    /**
     * An empty msg leaves the previous message in place.
     */
    fun show(msg: String) {
        super.show()
        if (msg.isNotEmpty()) {
            binding.tvProgress.text = msg
        }
    }

    fun show(msg: String, cancelAble: Boolean) {
        super.show()
        if (msg.isNotEmpty()) {
            binding.tvProgress.text = msg
        }
        // Set after super.show(), so they override the defaults onCreate applied on the first
        // display.
        setCanceledOnTouchOutside(cancelAble)
        setCancelable(cancelAble)
    }

    /**
     * Touching binding before the first show() throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogProgressbarBinding

}
