/*
 * Desk event carrying one resolution, compared by value.
 */
package com.prirarix.est.deskkit.components.communication.event

import com.prirarix.est.deskkit.bean.EstDeskResolution

data class EstDeskUpdateResolutionEvent(val resolution: EstDeskResolution) : EstDeskEvent()
