/*
 * Static constants for the desk client: log tags, canvas zoom bounds, a character-whitelist
 * pattern, text length limits, intent extra keys, broadcast action strings and a log file name.
 * Nothing here holds state beyond class initialisation.
 */
package com.prirarix.est.deskkit.consts;

import kotlin.text.Regex;

public class EstDeskConst {

    public static final String TAG = "EstSdkClient";
    public static final String TAG_EST = "est_client";

    public static final float DEFAULT_SCALE_GESTURE_DIFF = 10f;
    public static final float CANVAS_SCALE_MINIMUM = 1f;//最低缩小倍数
    public static final float CANVAS_SCALE_MAXIMUM = 4f;//最大放大倍数
    public static final int SHORT_VIBRATION = 50;

    public static final String REG_STR_WIN_PWD = "^[a-z_A-Z0-9-\\.!@#\\$%\\\\\\^&\\*\\)\\(\\+=\\{\\}\\[\\]\\/\",\'<>~\\·`\\?:;|]+$";
    /**
     * Built once when the class loads; the ^…$ anchors and the + mean only a non-empty string made
     * wholly of the bracketed characters matches.
     */
    public static final Regex REGEX_WIN_PWD = new Regex(REG_STR_WIN_PWD);

    public static final int MAX_CONTENT = 5000;
    public static final int MAX_ASCII_CONTENT = 100;

    public static final String INTENT_TOAST_MSG = "toast_msg";
    public static final String INTENT_KEY_MOUSE_MODE = "mouse_mode";

    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    public static final String ACTION_TOAST = "com.prirarix.est.client.TOAST";

    public static final String RECEIVER_ACTION_REMOTE_RETURN = "cn.com.prirarix.rcor.REMOTE_RETURN";
    public static final String RECEIVER_ACTION_REMOTE_RETURN_PARAMS = "action_remote_params";

    public static final String EST_CLIENT_LOG_FILE_NAME = "est_app_client.log";
}
