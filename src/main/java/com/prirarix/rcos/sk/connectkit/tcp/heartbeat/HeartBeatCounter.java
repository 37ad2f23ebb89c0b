/*
 * Counts missed heartbeats per session id in one static map shared by all threads. count
 * increments and returns the new value, reset drops the entry, and isOverLimit compares the stored
 * count with a limit. Each operation locks on the interned session id, so calls for the same
 * session run one at a time while different sessions proceed in parallel.
 */
package com.prirarix.rcos.sk.connectkit.tcp.heartbeat;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;

/**
 * Description: 心跳计数器
 */
public class HeartBeatCounter {

    /**
     * 悲观锁
     */
    private static Interner<String> LOCK_POOL = Interners.newWeakInterner();

    private static final Logger LOGGER = LoggerFactory.getLogger(HeartBeatCounter.class);

    /***
     * 存取心跳请求检测计数器的容器(多线程)
     */
    private static final ConcurrentHashMap<String, Integer> HEARTBEAT_COUNTER_BY_SESSION = new ConcurrentHashMap<>(128);

    /**
     * 计数加1
     *
     * @param sessionId sessionId
     * @return Integer
     */
    public static Integer count(String sessionId) {

        Assert.notNull(sessionId, "sessionId can not be null");

        // The interner returns one canonical instance for equal strings, so two distinct String
        // objects with the same id lock the same monitor. The read, increment and put below are
        // only atomic because of this lock.
        synchronized (LOCK_POOL.intern(sessionId)) {

            int counter = getOrDefault(sessionId, 0);

            counter++;

            LOGGER.debug("session:{} current unreach times :{}", sessionId, counter);

            HEARTBEAT_COUNTER_BY_SESSION.put(sessionId, counter);

            return counter;
        }

    }

    /**
     * 重置计数器清零
     *
     * @param sessionId sessionId
     */
    public static void reset(String sessionId) {

        Assert.notNull(sessionId, "sessionId can not be null");

        synchronized (LOCK_POOL.intern(sessionId)) {
            // With the entry gone, the next count for this session returns 1.
            HEARTBEAT_COUNTER_BY_SESSION.remove(sessionId);
        }
    }

    /**
     * 是否超过最大检测次数
     *
     * @param sessionId sessionId
     * @param limitTime limitTime
     * @return boolean
     */
    public static boolean isOverLimit(String sessionId, int limitTime) {

        Assert.notNull(sessionId, "sessionId can not be null");

        synchronized (LOCK_POOL.intern(sessionId)) {

            boolean isOverLimit = false;

            // The check is strictly greater: with a limit of 3 it is false after three counts and
            // true after the fourth.
            if (getOrDefault(sessionId, 0) > limitTime) {
                isOverLimit = true;
            }

            return isOverLimit;

        }
    }

    private static Integer getOrDefault(String sessionId, Integer defaultValue) {

        if (HEARTBEAT_COUNTER_BY_SESSION.containsKey(sessionId)) {
            return HEARTBEAT_COUNTER_BY_SESSION.get(sessionId);
        }

        return defaultValue;
    }

}
