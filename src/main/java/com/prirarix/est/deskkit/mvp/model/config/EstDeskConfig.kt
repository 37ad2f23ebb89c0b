/*
 * Groups the five option objects of a desk session; each is created on first access and then
 * reused.
 */
package com.prirarix.est.deskkit.mvp.model.config

class EstDeskConfig {

    val qualityOption by lazy { EstDeskQualityOption() }

    val mouseOptions by lazy { EstDeskMouseOptions() }

    val displayOptions by lazy { EstDeskDisplayOptions() }

    val generalOptions by lazy { EstDeskGeneralOptions() }

    val keyboardOption by lazy { EstDeskKeyboardOption() }

}
