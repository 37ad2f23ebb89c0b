/*
 * Holds mouse input settings: assigning gestureType pushes the new value into a lazily created
 * single-live event, so observers learn of each mode change.
 */
package com.prirarix.est.deskkit.mvp.model.config

import com.bradetro.frame.base.EstSingleLiveEvent
import com.prirarix.est.deskkit.consts.EstDeskGestureType
import kotlin.properties.Delegates

class EstDeskMouseOptions {

    val gestureTypeLiveEvent: EstSingleLiveEvent<EstDeskGestureType> by lazy {
        EstSingleLiveEvent<EstDeskGestureType>()
    }

    /**
     * The callback fires on every assignment, even when the new value equals the old one.
     */
    var gestureType: EstDeskGestureType by Delegates.observable(EstDeskGestureType.EstDeskGestureTypeTouch) { _, _, _ -> gestureTypeLiveEvent.value = gestureType }

    var enableDoubleTapConfirmed = false

}
