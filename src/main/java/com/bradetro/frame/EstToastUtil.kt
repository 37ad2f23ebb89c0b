package com.bradetro.frame

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.StringRes
import com.bradetro.frame.utils.helper.EstAppHolder

/**
 * Short toasts through the application context. Callable from any thread: off the main thread the
 * toast is posted to the main looper.
 */
object EstToastUtil {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Empty or null text shows nothing.
     */
    @JvmStatic
    fun show(msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        val context = EstAppHolder.getApplicationContext() ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    @JvmStatic
    fun show(@StringRes resId: Int) {
        val context = EstAppHolder.getApplicationContext() ?: return
        show(context.getString(resId))
    }
}
