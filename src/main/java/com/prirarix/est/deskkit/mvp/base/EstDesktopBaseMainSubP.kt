/*
 * A base class for desktop sub-presenters that uses the desktop presenter as its main presenter
 * and reads the model's desk configuration once, when the object is constructed.
 */
package com.prirarix.est.deskkit.mvp.base

import com.prirarix.est.deskkit.mvp.model.EstDesktopModel
import com.prirarix.est.deskkit.mvp.model.config.EstDeskConfig
import com.prirarix.est.deskkit.mvp.presenter.EstDeskPresenter

/**
 * description ：桌面主流程的基础类
 */
open class EstDesktopBaseMainSubP(
    private val p: EstDeskPresenter
) : EstBaseSubP<EstDesktopModel>(p) {

    val deskConfig: EstDeskConfig = p.model.estDeskConfig

}
