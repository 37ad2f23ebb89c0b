/*
 * Holds a weak reference to a non-null object and hands it out until the object is garbage
 * collected.
 */
package com.prirarix.rcos.sk.base.ref;

import java.lang.ref.WeakReference;

import org.springframework.util.Assert;

/**
 * Description: 可以进行模拟的弱引用
 */

public class MockableWeakReference<T> {

    private WeakReference<T> ref;

    /**
     * 构造函数
     *
     * @param ref 引用对象
     */
    public MockableWeakReference(T ref) {
        Assert.notNull(ref, "ref is not null");
        this.ref = new WeakReference<>(ref);
    }

    /**
     * 获取模拟的引用对象的内容
     *
     * @return 引用对象的内容
     */
    public T get() {
        if (ref == null) {
            return null;
        }
        T result = ref.get();
        if (result != null) {
            return result;
        }
        // Once the referent is gone the wrapper drops the WeakReference, so later calls return
        // null at the first check.
        this.ref = null;
        return null;
    }
}
