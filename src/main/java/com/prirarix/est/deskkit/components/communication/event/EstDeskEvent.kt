/*
 * Base for desk command events; mode is fixed at 1 and subclasses cannot override it.
 */
package com.prirarix.est.deskkit.components.communication.event

open class EstDeskEvent : EstEvent() {
    val mode: Int = 1
}
