/*
 * Keeps one object per thread in a ThreadLocal slot. Each set on a thread must be followed by a
 * remove on the same thread before the next set.
 */
package com.prirarix.rcos.sk.base.concurrent.holder;

import org.springframework.util.Assert;

/**
 * Description: 线程暂存区持有者<br>
 */
public class ThreadLocalTemporaryStorageHolder<T> {


    private final ThreadLocal<T> storage;

    public ThreadLocalTemporaryStorageHolder() {
        storage = new ThreadLocal<>();
    }

    /**
     * Description: 设置对象到暂存区<br>
     *
     * @param object 对象
     * @return 该对象
     */
    public T set(T object) {
        Assert.notNull(object, "object is not null");
        // A second set without a remove throws, so a value that was never released cannot be
        // silently overwritten.
        if (storage.get() != null) {
            throw new IllegalStateException("暂存区未释放");
        }
        storage.set(object);
        return object;
    }


    /**
     * Description: 从暂存区中释放当前线程暂存的对象<br>
     *
     * @return 被释放的对象
     */
    public T remove() {
        T obj = storage.get();
        if (obj == null) {
            throw new IllegalStateException("暂存区未初始化");
        }
        // The entry is removed rather than set to null, which clears the thread's slot entirely.
        storage.remove();
        return obj;
    }
}
