/*
 * Supplies desk quality parameters. A value set explicitly wins; otherwise each read parses the
 * bundled JSON resource and returns its WAN entry, or a default-constructed object if that entry
 * is null.
 */
package com.prirarix.est.deskkit.mvp.model.config

import com.bradetro.frame.utils.EstResourceUtils
import com.google.gson.Gson
import com.prirarix.est.deskkit.bean.EstDeskDefaultQualityBean
import com.prirarix.est.deskkit.bean.EstDeskQualityParams
import com.prirarix.est.deskkit.openapi.R

class EstDeskQualityOption {

    private var qualityParamsField: EstDeskQualityParams? = null

    var qualityParams: EstDeskQualityParams?
        set(qualityParams) {
            qualityParamsField = qualityParams
        }
        get() {
            // Falls back to the bundled config (or defaults) without storing it
            var params = qualityParamsField
            if (params == null) {
                // Always asks for the proxy (WAN) entry, so the LAN entry is never read through
                // this getter.
                params = createBeanFromConfig(true)
                if (params == null) {
                    params = EstDeskQualityParams()
                }
            }

            return params
        }

    /**
     * Parses the trimmed string resource with Gson on every call; isProxy picks the WAN entry when
     * true and the LAN entry otherwise.
     */
    private fun createBeanFromConfig(isProxy: Boolean): EstDeskQualityParams? {
        val configContent = EstResourceUtils.getString(R.string.config_quality).trim()
        val configBeans: EstDeskDefaultQualityBean = Gson().fromJson(configContent, EstDeskDefaultQualityBean::class.java)
        return if (isProxy) configBeans.wanEstConfig else configBeans.lanEstConfig
    }

}
