/*
 * Maps integer gesture codes to gesture types, each type carrying its own code.
 */
package com.prirarix.est.deskkit.consts

enum class EstDeskGestureType(val value : Int) {
    EstDeskGestureTypeTouch(0x01),
    EstDeskGestureTypeMouse(0x02);

    companion object {
        fun toEnum(v : Int) : EstDeskGestureType{
            for (type in values()) {
                if(type.value == v)
                    return type
            }
            // Any code without a match, such as 0x03, falls back to touch.
            return EstDeskGestureTypeTouch
        }
    }
}
