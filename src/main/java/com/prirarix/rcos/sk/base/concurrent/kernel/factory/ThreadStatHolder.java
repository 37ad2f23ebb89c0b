/*
 * Records each registered thread with the time in milliseconds at which it was put, in a
 * synchronized weak-keyed map. Entries vanish once a thread is otherwise unreachable,
 * re-registering a thread overwrites its time, and clear drops every entry.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.factory;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.springframework.util.Assert;

/**
 * Description: 线程持有器（记录线程及其登记时间）
 * <p>
 * 
 *
 */
public final class ThreadStatHolder {

    private static final Map<Thread, Long> THREAD_HOLDER = Collections.synchronizedMap(new WeakHashMap<>());

    public static void put(Thread thread) {
        Assert.notNull(thread, "thread is not null");

        THREAD_HOLDER.put(thread, System.currentTimeMillis());
    }

    public static void clear() {

        THREAD_HOLDER.clear();
    }

    private ThreadStatHolder() {

    }
}
