/*
 * Adds extension properties to EstDeskFragment that expose its presenter's session presenter,
 * event sender and receiver, session params and desk config, so callers reach them without going
 * through the presenter.
 */
package com.prirarix.est.deskkit.mvp.ui

import com.prirarix.est.deskkit.bean.EstSessionParams
import com.prirarix.est.deskkit.components.communication.EstEventReceiver
import com.prirarix.est.deskkit.components.communication.EstEventSender
import com.prirarix.est.deskkit.mvp.model.config.EstDeskConfig
import com.prirarix.est.deskkit.mvp.presenter.EstConnectPresenter

val EstDeskFragment.deskSession: EstConnectPresenter
    get() = presenter.sessionP

val EstDeskFragment.eventSender: EstEventSender
    get() = presenter.sessionP.eventSender

val EstDeskFragment.eventReceiver: EstEventReceiver
    get() = presenter.sessionP.eventReceiver

var EstDeskFragment.estSessionParams: EstSessionParams?
    get() = presenter.model.estSessionParams
    set(value) {
        // Writes straight into the presenter model, so the value is shared with every reader of
        // that model.
        presenter.model.estSessionParams = value
    }

val EstDeskFragment.deskConfig: EstDeskConfig
    get() = presenter.model.estDeskConfig
