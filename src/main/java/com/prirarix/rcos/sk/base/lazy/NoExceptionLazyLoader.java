package com.prirarix.rcos.sk.base.lazy;

import com.prirarix.rcos.sk.base.lazy.supplier.NoExceptionSupplier;

import org.springframework.util.Assert;

/**
 * Description: 延迟加载器, 第一次 load 时由 supplier 计算, 之后一直返回同一个对象 (线程安全)
 *
 * @param <T> 加载的对象类型
 */
public class NoExceptionLazyLoader<T> {

    private final NoExceptionSupplier<T> supplier;

    private volatile boolean loaded;

    private T value;

    public NoExceptionLazyLoader(NoExceptionSupplier<T> supplier) {
        Assert.notNull(supplier, "supplier不能为空");
        this.supplier = supplier;
    }

    /**
     * 加载对象, 只计算一次
     *
     * @return 对象
     */
    public T load() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    value = supplier.get();
                    loaded = true;
                }
            }
        }
        return value;
    }
}
