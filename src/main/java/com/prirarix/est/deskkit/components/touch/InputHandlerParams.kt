/*
 * Bundles the context, remote pointer, both canvases, state, scale and a double-tap-confirmation
 * switch, and @JvmField exposes each as a plain public field to Java.
 */
package com.prirarix.est.deskkit.components.touch

import android.content.Context
import com.prirarix.est.deskkit.components.mouse.RemotePointer
import com.prirarix.est.deskkit.components.scale.CanvasScale

data class InputHandlerParams(
    @JvmField var context: Context,
    @JvmField var remotePointer: RemotePointer,
    @JvmField var canvas: InputBgImageInterface,
    @JvmField var mouseCanvas: InputBgMouseInterface,
    @JvmField var state: InputHandlerState,
    @JvmField var canvasScale: CanvasScale,
    @JvmField var enableDoubleTapConfirmed: Boolean
)
