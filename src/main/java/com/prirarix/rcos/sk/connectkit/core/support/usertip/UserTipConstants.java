package com.prirarix.rcos.sk.connectkit.core.support.usertip;

/**
 * Description: 提示语所需相关常量
 *
 */
public interface UserTipConstants {

    /**
     * 错误码key
     */
    String CODE = "errorCode";

    /**
     * 提示语key
     */
    String USER_TIP = "userTip";

}
