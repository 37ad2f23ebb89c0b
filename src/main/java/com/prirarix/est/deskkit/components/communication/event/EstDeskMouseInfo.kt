/*
 * Pointer feedback state exposed to Java as plain fields.
 */
package com.prirarix.est.deskkit.components.communication.event

import com.prirarix.est.deskkit.components.communication.consts.EstMouseFeedbackType

data class EstDeskMouseInfo(
    @JvmField var feedbackType: EstMouseFeedbackType,
    @JvmField var x: Float,
    @JvmField var y: Float,
    @JvmField var isVirtualMouse: Boolean
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
     * at 1.0.
     */
    var scale = 1.0f
}
