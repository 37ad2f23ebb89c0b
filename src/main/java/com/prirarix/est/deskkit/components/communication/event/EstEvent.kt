/*
 * Open root of the event hierarchy, with no members.
 */
package com.prirarix.est.deskkit.components.communication.event

open class EstEvent
