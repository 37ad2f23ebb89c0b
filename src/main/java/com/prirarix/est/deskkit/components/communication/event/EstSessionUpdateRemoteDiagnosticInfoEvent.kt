/*
 * Desk event wrapping one remote diagnostic info object, compared by value.
 */
package com.prirarix.est.deskkit.components.communication.event

import com.prirarix.est.deskkit.bean.EstSessionRemoteDiagnosticInfo

data class EstSessionUpdateRemoteDiagnosticInfoEvent(val info: EstSessionRemoteDiagnosticInfo) : EstDeskEvent()
