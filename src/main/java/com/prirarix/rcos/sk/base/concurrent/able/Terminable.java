package com.prirarix.rcos.sk.base.concurrent.able;

/**
 * Description: 可运行任务 增加运行结束标识
 */
public interface Terminable {

    /**
     * 任务是否结束
     *
     * @return 是否结束
     */
    boolean isTerminated();

}
