package com.prirarix.rcos.sk.base.util;

import org.springframework.beans.BeanUtils;
import org.springframework.util.Assert;

/**
 * 
 * Description: javabean拷贝类
 * 
 */
public final class BeanCopyUtil {

    private BeanCopyUtil() {
    }

    /**
     * 
     * Description: javabean属性拷贝
     * @param <T> 目标类
     * @param form 源对象
     * @param to 目标对象
     * @param ignoreProperties 忽略属性集合
     * @return 返回目标javabean
     */
    public static <T> T copy(Object form, T to, String... ignoreProperties) {
        Assert.notNull(form, "from is not null");
        Assert.notNull(to, "to is not null");
        Assert.notNull(ignoreProperties, "ignoreProperties is not null");
        try {
            BeanUtils.copyProperties(form, to, ignoreProperties);
            return to;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
