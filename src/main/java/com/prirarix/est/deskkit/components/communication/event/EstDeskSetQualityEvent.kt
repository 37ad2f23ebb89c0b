/*
 * Desk event wrapping one required set of quality parameters.
 */
package com.prirarix.est.deskkit.components.communication.event

import com.prirarix.est.deskkit.bean.EstDeskQualityParams

class EstDeskSetQualityEvent(val qualityParams: EstDeskQualityParams) : EstDeskEvent()
