package com.prirarix.rcos.sk.base.concurrent.able;

/**
 * Description: 可刷新的
 */
public interface Refreshable {

    /**
     * 刷新
     *
     * @return true：刷新成功 false：刷新失败
     */
    boolean refresh();

}
