/*
 * Declares the single method that receives events forwarded by EstEventReceiver.
 */
package com.prirarix.est.deskkit.components.communication

import com.prirarix.est.deskkit.components.communication.event.EstDeskEvent

interface EstEventReceiverCallback {
    fun onReceive(event: EstDeskEvent)
}
