/*
 * Input event pairing a key code with a key action; equality and hashing compare both.
 */
package com.prirarix.est.deskkit.components.communication.event

import com.prirarix.est.deskkit.components.communication.consts.EstKeyAction
import com.prirarix.est.deskkit.components.communication.consts.EstKeyCode

data class EstDeskKeyboardEvent(val keyCode: EstKeyCode, val keyAction: EstKeyAction) : EstDeskInputEvent()
