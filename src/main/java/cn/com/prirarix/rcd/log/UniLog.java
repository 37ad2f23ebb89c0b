/*
 * Exposes logging to the uni-app script side: the four logging methods pass their string unchanged
 * to this class's SLF4J logger at info, error, debug or warn level, and abort forwards to
 * EstSpiceProxy.debugAbort. Nothing is kept between calls.
 */
package cn.com.prirarix.rcd.log;

import com.prirarix.est.deskkit.EstSpiceProxy;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UniLog extends UniModule {
    private static final String TAG = UniLog.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(UniLog.class);

    /**
     * uiThread = false keeps each of these calls off the UI thread.
     */
    @UniJSMethod(uiThread = false)
    public void log(String data) {
        LOGGER.info(data);
    }

    @UniJSMethod(uiThread = false)
    public void err(String data) {
        LOGGER.error(data);
    }

    @UniJSMethod(uiThread = false)
    public void debug(String data) {
        LOGGER.debug(data);
    }

    @UniJSMethod(uiThread = false)
    public void warn(String data) {
        LOGGER.warn(data);
    }

    @UniJSMethod(uiThread = false)
    public void abort() {
        EstSpiceProxy.debugAbort();
    }

}
