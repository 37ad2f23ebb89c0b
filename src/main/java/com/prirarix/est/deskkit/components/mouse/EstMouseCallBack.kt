/*
 * Callbacks a mouse component queries for captured-pointer listeners, display size, scale factors
 * and meta state, and through which it reports mouse feedback.
 */
package com.prirarix.est.deskkit.components.mouse

import android.graphics.Point
import android.view.View

import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseInfo
import com.prirarix.est.deskkit.components.scale.ScaleCallBack

interface EstMouseCallBack {

    fun onGetCapturedPointerListener(): View.OnCapturedPointerListener?

    fun onGetCapturedPointerListenerFromOutKey(): View.OnCapturedPointerListener?

    fun onGetEditTextCapturedPointerListener(): View.OnCapturedPointerListener?

    fun getDisplayPoint(): Point

    /**
     * Nullable, so callers must handle a missing scale provider.
     */
    fun getScaleCallBack(): ScaleCallBack?

    fun onGetMetaState(): Int

    fun onMouseFeedback(event: EstDeskMouseInfo)
}
