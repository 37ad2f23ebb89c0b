/*
 * Desk event with no payload, so only its type sets it apart.
 */
package com.prirarix.est.deskkit.components.communication.event

class EstDeskGetResolutionListEvent : EstDeskEvent()
