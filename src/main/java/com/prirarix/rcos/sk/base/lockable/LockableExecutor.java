/*
 * Runs a caller's task while holding a fair ReentrantLock chosen by a string key, so tasks that
 * share a key run one at a time across threads. executeWithTryLock fetches the key's lock from a
 * static cache, waits up to the given number of seconds for it, runs the task, and releases the
 * lock in a finally block. Failing to get the lock, or being interrupted while waiting, becomes a
 * BusinessException. The cache holds its locks through weak values, so a key's lock lives only
 * while some thread still references it, and a key used again later may get a new lock.
 */
package com.prirarix.rcos.sk.base.lockable;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.util.Assert;

/**
 * Description: 可锁定资源执行器
 */
public class LockableExecutor {

    private static final String LOCKED_EXCEPTION_KEY = "sk-resource_locked";

    private static final Logger LOGGER = LoggerFactory.getLogger(LockableExecutor.class);

    private static final LoadingCache<String, ReentrantLock> LOCK_CACHE;

    static {
        // Weak values work here because each caller keeps the lock in a local variable from fetch
        // to unlock, so concurrent callers of one key find the same instance. The fair flag grants
        // the lock to the longest-waiting thread first.
        LOCK_CACHE = CacheBuilder.newBuilder().weakValues().build(new CacheLoader<String, ReentrantLock>() {

            @Override
            public ReentrantLock load(String key) {
                Assert.hasText(key, "key must not be null");
                return new ReentrantLock(true);
            }

        });
    }

    private LockableExecutor() {

    }

    /**
     * 执行需要锁定的资源
     *
     * @param lockKey 锁定的key
     * @param lockableRunnable 可锁定的runnable
     * @param lockWaitTimeInSeconds 锁定等待时长
     * @throws BusinessException 业务异常 lockKey 锁定key不能为空
     *                           lockableRunnable 可锁定运行器不能为空
     */
    public static void executeWithTryLock(String lockKey, LockableRunnable lockableRunnable, int lockWaitTimeInSeconds)
            throws BusinessException {
        Assert.hasText(lockKey, "lockObj can not be null");
        Assert.notNull(lockableRunnable, "lockableRunnable can not be null");

        ReentrantLock lock = fetchLock(lockKey);
        try {
            // A zero or negative wait makes tryLock return at once without waiting. A thread that
            // already holds the key's lock succeeds again, because the lock is reentrant.
            if (!lock.tryLock(lockWaitTimeInSeconds, TimeUnit.SECONDS)) {
                // 不能获得锁，抛出异常
                LOGGER.error("资源:[{}]已被锁定", lockKey);
                throw new BusinessException(LOCKED_EXCEPTION_KEY, lockKey);
            }
        } catch (InterruptedException e) {
            LOGGER.error("tryLock error ", e);
            throw new BusinessException(LOCKED_EXCEPTION_KEY, e);
        }

        try {
            lockableRunnable.run();
        } finally {
            unlock(lock);
        }
    }


    private static ReentrantLock fetchLock(String key) {
        try {
            return LOCK_CACHE.get(key);
        } catch (ExecutionException e) {
            throw new IllegalStateException("should not reach here", e);
        }
    }


    private static void unlock(ReentrantLock lock) {
        try {
            lock.unlock();
        } catch (Throwable e) {
            LOGGER.error("解锁异常", e);
        }
    }

    /**
     * Description: 可锁定的runnable
     */
    public interface LockableRunnable {

        /**
         * 运行器
         * @throws BusinessException 业务异常
         */
        void run() throws BusinessException;
    }

}
