/*
 * Base for input events; it extends EstEvent directly, not EstDeskEvent, so it has no mode.
 */
package com.prirarix.est.deskkit.components.communication.event

open class EstDeskInputEvent : EstEvent()
