/*
 * Pointer input event with position, action and button state, compared by value.
 */
package com.prirarix.est.deskkit.components.communication.event

import com.prirarix.est.deskkit.components.communication.consts.EstMouseAction
import com.prirarix.est.deskkit.components.communication.consts.EstMouseButtonState

/**
 * All fields are var, so changing one after the event is used as a hash key changes its hash code.
 */
data class EstDeskMouseEvent(
    var x: Float,
    var y: Float,
    var action: EstMouseAction,
    var buttonState: EstMouseButtonState
) : EstDeskInputEvent()
