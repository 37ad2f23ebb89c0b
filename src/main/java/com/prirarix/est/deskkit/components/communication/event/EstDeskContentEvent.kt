/*
 * Input event carrying optional text; as a plain class it compares by identity, not content.
 */
package com.prirarix.est.deskkit.components.communication.event

class EstDeskContentEvent(val content: String? = null) : EstDeskInputEvent()
