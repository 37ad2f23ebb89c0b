/*
 * Callback through which a caller takes over permission requests.
 */
package com.prirarix.est.deskkit.mvp.presenter.manager

interface EstPermissionsCallback {

    fun requestPermission(permission: List<String>)

}
