package com.prirarix.est.deskkit.bean

/**
 * 拦截消息是否拦截，拦截结果
 */
data class EstDeskInterceptInfo(@JvmField val isIntercept: Boolean, @JvmField val result: Boolean)
