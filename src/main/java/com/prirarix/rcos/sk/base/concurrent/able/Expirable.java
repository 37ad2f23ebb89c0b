package com.prirarix.rcos.sk.base.concurrent.able;

/**
 * Description: 可过期的
 */
public interface Expirable {

    /**
     * 是否过期
     * @return true:已经过期 或者 false:没有过期
     */
    boolean isExpired();

}
