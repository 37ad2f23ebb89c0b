/*
 * Routes native log lines to slf4j according to a level tag found anywhere in the text; a line
 * with no known tag is logged at info.
 */
package com.prirarix.rcos.sk.rutp.lib;

import com.prirarix.rcos.sk.rutp.android.RutpModule;
import com.prirarix.rcos.sk.rutp.lib.callback.RjLogCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogCallback implements RjLogCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(RutpModule.class);
    /**
     * The order decides the match, because the first tag found wins: a line containing both
     * "[Debug]" and "[Fatal]" is logged as info.
     */
    private static final String[] levels = {"[Info]", "[Debug]", "[Warning]", "[Critical]", "[Fatal]"};

    @Override
    public void log(String logStr) {
        boolean isPrint = false;
        for (int i = 0; i < levels.length; i++) {
            String classify = levels[i];
            if (logStr.indexOf(classify) > -1) {
                handleLog(logStr, classify);
                isPrint = true;
                break;
            }
        }
        if (!isPrint) {
            LOGGER.info(logStr);
        }
    }

    /**
     * Info and Debug map to info, while Critical and Fatal map to error; the default branch is
     * unreachable from log, since classify always comes from levels.
     */
    private void handleLog(String logStr, String classify) {
        switch (classify) {
            case "[Info]":
            case "[Debug]":
                LOGGER.info(logStr);
                break;
            case "[Warning]":
                LOGGER.warn(logStr);
                break;
            case "[Critical]":
            case "[Fatal]":
                LOGGER.error(logStr);
                break;
            default:
                break;
        }
    }

}
