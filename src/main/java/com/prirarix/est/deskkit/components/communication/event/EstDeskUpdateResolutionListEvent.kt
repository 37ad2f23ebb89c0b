/*
 * Desk event carrying per-monitor resolution info; the list may be null.
 */
package com.prirarix.est.deskkit.components.communication.event

data class EstDeskUpdateResolutionListEvent(
    val monitorResolutionInfoList: List<EstDeskMonitorResolutionInfo>? = null
) : EstDeskEvent()
