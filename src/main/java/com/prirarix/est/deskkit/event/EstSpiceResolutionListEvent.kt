package com.prirarix.est.deskkit.event

/**
 * 支持分辨率解析完成事件
 */
data class EstSpiceResolutionListEvent(var json : String = "")
