/*
 * Picks the message to show for a business exception: its userTip attachment when present,
 * otherwise its internationalized message.
 */
package com.prirarix.rcos.sk.base.usertip;

import com.prirarix.rcos.sk.base.exception.BusinessException;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * 
 * Description: 用户提示信息工具类
 * 
 */
public class UserTipUtil {

    /**
     * 
     * Description: 国际化解析，如果业务异常未设置用户提示信息，以国际化作为提示信息
     * @param e BusinessException
     * @return String
     */
    public static String resolveBusizExceptionMsg(BusinessException e) {
        Assert.notNull(e, "e must not be null");

        String tipMsg = e.getAttachment(UserTipContainer.Constants.USER_TIP);
        // isEmpty treats only null and "" as missing, so a whitespace-only tip is returned as is.
        if (!StringUtils.isEmpty(tipMsg)) {
            return tipMsg;
        }

        // 未设置用户提示信息，以国际化作为提示消息
        return e.getI18nMessage();
    }
}
