/*
 * Submits Runnables to one shared ThreadPoolExecutor, created on the first submitTask call with 9
 * core threads, a 16-thread maximum, a 15-second keep-alive and an unbounded LinkedBlockingQueue;
 * a null task returns null.
 */
package com.bradetro.frame.utils.helper;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EstThreadPool {
    private static ThreadPoolExecutor executor;

    public static Future submitTask(Runnable task) {
        if (null == executor) {
            executor = new ThreadPoolExecutor(9, 16, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        }
        if (null != task) {
            return executor.submit(task);
        }
        return null;
    }
}
