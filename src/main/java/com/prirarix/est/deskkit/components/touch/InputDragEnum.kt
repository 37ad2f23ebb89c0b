/*
 * Names two input modes, dragging and long-click, as enum constants.
 */
package com.prirarix.est.deskkit.components.touch

enum class InputDragEnum {
    DRAG,
    LONG_CLICK
}
