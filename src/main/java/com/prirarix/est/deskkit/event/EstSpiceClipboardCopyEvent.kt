package com.prirarix.est.deskkit.event

/**
 * 服务器
 */
class EstSpiceClipboardCopyEvent(val content : String) {

}
