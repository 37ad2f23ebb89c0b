/*
 * Strips runnable and callable wrapper layers from a task until it reaches an object that is
 * neither wrapper type, then returns that innermost object. Each object seen is recorded in a hash
 * set, so a wrapper chain that loops back on itself fails with IllegalStateException instead of
 * spinning forever.
 */
package com.prirarix.rcos.sk.base.concurrent.util;

import com.google.common.collect.Sets;
import com.prirarix.rcos.sk.base.concurrent.wrapper.CallableWrapper;
import com.prirarix.rcos.sk.base.concurrent.wrapper.RunnableWrapper;

import java.util.Set;

import org.springframework.util.Assert;

public class UnWrapUtil {

    public static Object nativeObject(Object obj) {
        Assert.notNull(obj, "worker is not null");
        Set<Object> set = Sets.newHashSet();
        set.add(obj);

        Object instance = obj;

        while (true) {
            if (instance instanceof RunnableWrapper) {
                instance = ((RunnableWrapper) instance).unwrap();
                addAndCheck(set, instance);
                continue;
            }

            if (instance instanceof CallableWrapper) {
                instance = ((CallableWrapper) instance).unwrap();
                addAndCheck(set, instance);
                continue;
            }

            // Reached once instance is neither wrapper type; if unwrap returned null, the loop
            // ends here too and null is returned.
            return instance;
        }
    }

    private static void addAndCheck(Set<Object> set, Object instance) {
        if (set.contains(instance)) {
            throw new IllegalStateException("对象出现嵌套循环，对象[" + instance + "]出现两次以上");
        }

        set.add(instance);
    }

    private UnWrapUtil() {

    }

}
