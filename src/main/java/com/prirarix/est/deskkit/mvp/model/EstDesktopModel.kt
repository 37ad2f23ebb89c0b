/*
 * Holds one remote-desktop session's settings and turns them into SPICE connection parameters.
 * Assigning estSessionParams copies it into conBean and recomputes the preferred transport
 * protocol, so it must be set before createSpiceParams is called. scaleCallBack gives other
 * components the current canvasScale values, and estDeskConfig gathers the session's option
 * groups, each built only on first use.
 */
package com.prirarix.est.deskkit.mvp.model

import com.bradetro.frame.EstToastUtil
import com.bradetro.frame.base.EstKtBaseModel
import com.bradetro.frame.utils.helper.EstAppHolder
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.bean.EstConnectSetsBean
import com.prirarix.est.deskkit.bean.EstSessionParams
import com.prirarix.est.deskkit.bean.EstSpiceConnectParamsBean
import com.prirarix.est.deskkit.components.scale.CanvasScale
import com.prirarix.est.deskkit.components.scale.ScaleCallBack
import com.prirarix.est.deskkit.components.screen.EstContentParams
import com.prirarix.est.deskkit.components.volume.EstVolumeHelper
import com.prirarix.est.deskkit.model.log.InnerEstFilePathModel
import com.prirarix.est.deskkit.mvp.model.config.EstDeskConfig

class EstDesktopModel : EstKtBaseModel() {

    /**
     * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var contentParams: EstContentParams

    var estSessionParams: EstSessionParams? = null
        set(value) {
            // The field is stored before initTransportProtocol runs because that method reads the
            // property back; assigning null shows a toast and leaves the protocol as it was.
            field = value
            conBean.estSessionParams = field
            initTransportProtocol()
        }

    val estDeskConfig by lazy {
        EstDeskConfig()
    }
    var canvasScale: CanvasScale = CanvasScale()
    val conBean by lazy {
        EstConnectSetsBean().apply {
            // 1 is the default protocol value until a session sets another one.
            priorTransportProtocol = 1
        }
    }
    val scaleCallBack: ScaleCallBack by lazy {
        // Each getter reads canvasScale when it is called, so a new CanvasScale assigned later is
        // seen by anyone already holding this callback.
        object : ScaleCallBack {
            override fun getCanvasWidthScale(): Boolean {
                return canvasScale.canvasWidthScale
            }

            override fun getCanvasHeightScale(): Boolean {
                return canvasScale.canvasHeightScale
            }

            override fun getCanvasScaleX(): Float {
                return canvasScale.canvasScaleX
            }

            override fun getCanvasScaleY(): Float {
                return canvasScale.canvasScaleY
            }

            override fun getPointerWidthScaleV(): Float {
                return canvasScale.pointerWidthScaleV
            }

            override fun getPointerHeightScaleV(): Float {
                return canvasScale.pointerHeightScaleV
            }

        }

    }

    private fun initTransportProtocol() {
        val estSessionParams = this.estSessionParams
        if (estSessionParams == null) {
            EstToastUtil.show("estSessionParams == null")
            return
        }
        val hasProxy = !estSessionParams.proxy.isNullOrEmpty()
        // TCP is only forced when no proxy is configured
        val isForceUseTcp = !hasProxy && estSessionParams.isForceUseTcp
        // Example: proxy empty and isForceUseTcp true gives 0; any non-empty proxy gives 1
        // whatever isForceUseTcp holds.
        if (isForceUseTcp) {
            conBean.priorTransportProtocol = 0
        } else {
            conBean.priorTransportProtocol = 1
        }
        EstLogger.d("est_client", "initFirstSetts conSetsBean= $conBean")
        EstLogger.d("est_client", "conn_priorTransportProtocol= ${conBean.priorTransportProtocol}")
    }

    fun createSpiceParams(): EstSpiceConnectParamsBean {
        // Checked up front so callers get an exception instead of a bean whose fields were never
        // filled.
        if (estSessionParams == null) {
            throw Exception("error estSessionParams == null")
        }
        return EstSpiceConnectParamsBean().apply {
            estSessionParams?.run {
                // With SSL the session port goes into tport, port becomes "-1" and a certificate
                // path and subject are set; without SSL port and tport swap and the certificate
                // fields are empty strings. Both branches fill the other fields the same way.
                if (isUseSSL) {
                    this@apply.ip = this.ip
                    this@apply.port = "-1"
                    tport = this.port.toString()
                    this@apply.password = this.password
                    certFile = InnerEstFilePathModel.getCertFilePath(EstAppHolder.getApplicationContext())
                    certSubject = "C=IL, L=Raanana, O=Example Corp, CN=my server"
                    sound = true
                    // Music volume is read from the device each time the parameters are built.
                    terminalVolume = EstVolumeHelper.getMusicVolume(EstAppHolder.getApplicationContext())
                    transportProtocol = conBean.priorTransportProtocol
                } else {
                    this@apply.ip = this.ip
                    this@apply.port = this.port.toString()
                    tport = "-1"
                    this@apply.password = this.password
                    certFile = ""
                    certSubject = ""
                    sound = true
                    terminalVolume = EstVolumeHelper.getMusicVolume(EstAppHolder.getApplicationContext())
                    transportProtocol = conBean.priorTransportProtocol
                }
            }
        }
    }
}
