/*
 * A shared Terminable whose isTerminated() always returns false, handed out as one instance by
 * singleton() for tasks that never report themselves finished.
 */
package com.prirarix.rcos.sk.base.concurrent.able;

/**
 * Description: false实现 适用于任务内部不能设置
 */
public class FalseTerminatableImpl implements Terminable {

    private static final FalseTerminatableImpl INSTANCE = new FalseTerminatableImpl();

    public static Terminable singleton() {
        return INSTANCE;
    }

    private FalseTerminatableImpl() { }

    @Override
    public boolean isTerminated() {
        return false;
    }

}
