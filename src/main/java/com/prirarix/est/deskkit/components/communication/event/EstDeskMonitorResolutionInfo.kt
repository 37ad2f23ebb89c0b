/*
 * Holds one monitor's id and its resolution list; Gson maps the JSON keys id and resolutionList
 * onto these fields, leaving 0 and null when a key is absent.
 */
package com.prirarix.est.deskkit.components.communication.event

import com.google.gson.annotations.SerializedName
import com.prirarix.est.deskkit.bean.EstDeskResolution

class EstDeskMonitorResolutionInfo {
    @SerializedName("id")
    var monitorId: Int = 0

    @SerializedName("resolutionList")
    var resolutionList: List<EstDeskResolution>? = null
}
