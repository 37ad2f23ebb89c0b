/*
 * Desk event with no payload; its class alone identifies it.
 */
package com.prirarix.est.deskkit.components.communication.event

class EstSessionGetRemoteDiagnosticInfoEvent : EstDeskEvent()
