/*
 * Input event carrying optional text, null by default, compared by value as a data class.
 */
package com.prirarix.est.deskkit.components.communication.event

data class EstDeskAsciiEvent(
    val content: String? = null
) : EstDeskInputEvent()
