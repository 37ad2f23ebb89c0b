/*
 * Tracks which threads are currently inside execute so that interruptAllCallers can interrupt each
 * of them. A per-thread counter in a Guava loading cache is raised before the task runs and
 * lowered in a finally block afterwards, and a thread's entry is dropped once its count returns to
 * zero.
 */
package com.prirarix.rcos.sk.base.concurrent.caller;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.prirarix.rcos.sk.base.concurrent.able.Interruptible;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.util.Assert;

/**
 * Description: 用于管理一个类执行过程中的多个可被中断方法的调用线程
 */
public class InterruptibleCallerHolder {


    /**
     * A missing thread loads as a new counter at zero, so getUnchecked never returns null;
     * counting instead of flagging lets one thread nest execute calls.
     */
    private final LoadingCache<Thread, AtomicInteger> callerMap = CacheBuilder.newBuilder()
            .build(new CacheLoader<Thread, AtomicInteger>() {
                @Override
                public AtomicInteger load(Thread thread) throws Exception {
                    return new AtomicInteger(0);
                }
            });

    /**
     * 执行Interruptible中的内容
     * @param interruptible 待执行的Interruptible
     * @param <R> 待执行的Interruptible的返回值类型
     * @return R 待执行的Interruptible执行完成后返回的对象
     * @throws InterruptedException ex
     */
    public <R> R execute(Interruptible<R> interruptible) throws InterruptedException {
        Assert.notNull(interruptible, "interruptible is not null");
        Thread thread = Thread.currentThread();
        beforeRecord(thread);
        try {
            return interruptible.execute();
        } finally {
            afterCheck(thread);
        }
    }

    /**
     * Example: nested calls on one thread raise the count to 2; the inner exit leaves 1 and keeps
     * the entry, the outer exit reaches 0 and removes it.
     */
    private void afterCheck(Thread thread) {
        int num = callerMap.getUnchecked(thread).decrementAndGet();
        if (num == 0) {
            callerMap.invalidate(thread);
        } else if (num < 0) {
            throw new IllegalStateException("线程[" + thread + "]未在InterruptibleCallerHolder中注册过");
        }
    }

    private AtomicInteger beforeRecord(Thread thread) {
        AtomicInteger counter = callerMap.getUnchecked(thread);
        counter.incrementAndGet();
        return counter;
    }


    /**
     * 中断所有调用者
     */
    public void interruptAllCallers() {
        // Iterates the cache's live key view, so it interrupts the threads that hold an entry at
        // that moment.
        Set<Thread> callers = callerMap.asMap().keySet();
        for (Thread caller : callers) {
            caller.interrupt();
        }
    }

}
