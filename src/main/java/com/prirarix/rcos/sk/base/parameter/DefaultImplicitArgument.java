/*
 * Keeps per-thread key-value context in an Alibaba TransmittableThreadLocal holding a
 * PersistanceMap, so the values can follow work into other threads. A thread must call init before
 * most operations and clear when done. Reads, writes, createSnapshot and clear assert that the map
 * exists, while getOrDefault tolerates its absence. Writes go through copyOnWrite, which asks the
 * factory for a WritablePersistanceMap built from the current map, lets a handler change it, and
 * installs it as the thread's map. Snapshots turn the map into a string, and callInSnapshotContext
 * installs a restored map for one call and then puts the previous one back.
 */
package com.prirarix.rcos.sk.base.parameter;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.google.common.collect.Maps;
import com.prirarix.rcos.sk.base.exception.ExceptionUtil;
import com.prirarix.rcos.sk.base.persist.PersistanceMap;
import com.prirarix.rcos.sk.base.persist.PersistanceMapFactory;
import com.prirarix.rcos.sk.base.persist.WritablePersistanceMap;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.Callable;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 默认的隐式传参功能实现
 */
class DefaultImplicitArgument implements WritableImplicitArgument {

    /**
     * 底层保存上下文的容器
     */
    private final TransmittableThreadLocal<PersistanceMap> threadLocal =
            new TransmittableThreadLocal<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Serializable> T getMustPrescent(String key) {
        Assert.hasText(key, "key is not null");
        checkExists();

        // The cast to T is unchecked, so a value stored as an Integer but read as a String fails
        // with ClassCastException at the caller's assignment, not here.
        Serializable value = threadLocal.get().get(key);
        if (value == null) {
            // A missing key is an error here; getIfPrescent is the lenient variant and returns
            // null.
            throw new IllegalArgumentException("隐式传参变量key[" + key + "]对应的value不存在");
        }
        // 按规定去强转
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Serializable> T getIfPrescent(String key) {
        Assert.hasText(key, "key is not null");
        checkExists();

        Serializable value = threadLocal.get().get(key);
        if (value == null) {
            return null;
        }
        // 按规定去强转
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T extends Serializable> T getOrDefault(String key,
                                                   @Nullable T defaultValue) {
        Assert.hasText(key, "key is not null");
        // Unlike the other reads, this does not assert initialization. An uninitialized thread or
        // a missing key yields defaultValue, which may itself be null.
        PersistanceMap map = threadLocal.get();
        if (map == null) {
            return defaultValue;
        }
        Serializable value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        // 按规定去强转
        return (T) value;
    }

    @Override
    public void putIfAbscent(String key, Serializable value) {
        Assert.hasText(key, "key is not blank");
        Assert.notNull(value, "value is not null");
        checkExists();

        // Wraps the single pair in a map so it goes through the same duplicate-checking write path
        // as internelPutIfAbscent.
        Map<String, Serializable> map = Maps.newHashMap();
        map.put(key, value);
        internelPutIfAbscent(map);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T extends Serializable> T remove(String key) {
        Assert.hasText(key, "key is not null");
        checkExists();

        // Goes through copyOnWrite even when the key is absent, so the thread's map is replaced by
        // the writable map in every case. The removed value, or null, is returned.
        return copyOnWrite(new CopyOnWriteHandler<T>() {

            @Nullable
            @Override
            public T execute(WritablePersistanceMap writableMap) {
                Assert.notNull(writableMap, "writableMap is not null");
                Serializable value = writableMap.remove(key);
                if (value == null) {
                    return null;
                }

                // 按规定去强转
                return (T) value;
            }
        });
    }

    @Override
    public String createSnapshot() {
        checkExists();
        return threadLocal.get().snapshotToString();
    }

    @Override
    public <V> V callInSnapshotContext(String snapshot, Callable<V> callable)
            throws Exception {
        Assert.notNull(snapshot, "snapshot is not null");
        Assert.notNull(callable, "call is not null");
        // Keeps the map that was installed before, which is null on an uninitialized thread, so
        // the finally block can reinstate it. Nested calls therefore unwind in order.
        PersistanceMap map = restoreSnapshot(snapshot);
        try {
            return callable.call();
        } catch (InvocationTargetException e) {
            // 将代理类异常转换为实际异常
            throw ExceptionUtil.convertToException(e);
        } finally {
            // 复原回去
            threadLocal.set(map);
        }
    }

    @Override
    public <V> V wrapInCurrentContext(Class<V> interfaceType, V targetObject) {
        Assert.notNull(interfaceType, "interfaceType is not null");
        Assert.isTrue(interfaceType.isInterface(), "interfaceType must be interface");
        Assert.notNull(targetObject, "targetObject is not null");
        Assert.isInstanceOf(interfaceType, targetObject);

        return RunInCurrentContextInvocationHandler.wrapProxy(interfaceType, targetObject);
    }

    void init() {
        PersistanceMap localContainer = threadLocal.get();
        // Calling init twice on one thread without clear in between fails here, so a thread whose
        // earlier context was never cleared is caught at its next init.
        Assert.isNull(localContainer, "thread local变量已初始化，不能重复初始化");
        threadLocal.set(PersistanceMapFactory.newPersistenceMap());
    }

    void clear() {
        checkExists();
        // Drops this thread's value entirely. After that, reads other than getOrDefault fail until
        // init runs again.
        threadLocal.remove();
    }

    private PersistanceMap restoreSnapshot(String snapshot) {
        // 保存现有的
        PersistanceMap origin = threadLocal.get();

        // 恢复快照值
        PersistanceMap map = PersistanceMapFactory.restoreFromString(snapshot);
        threadLocal.set(map);
        return origin;
    }

    private void internelPutIfAbscent(Map<String, Serializable> newMap) {
        copyOnWrite(new CopyOnWriteHandler<Void>() {

            @Override
            public Void execute(WritablePersistanceMap writableMap) {
                Assert.notNull(writableMap, "writableMap is not null");
                for (Map.Entry<String, Serializable> entry : newMap.entrySet()) {
                    String key = entry.getKey();
                    Serializable value = entry.getValue();

                    Serializable existsValue = writableMap.get(key);
                    // Any existing value is rejected, even one equal to the new value. For
                    // example, putting ("user", "a") twice fails on the second call.
                    if (existsValue != null) {
                        throw new IllegalArgumentException(
                                "隐式传参变量key[" + key + "]对应的value已存在，当前value=[" + existsValue + "]");
                    }
                    writableMap.put(key, value);
                }
                return null;
            }
        });
    }

    /**
     * CopyOnWrite机制进行写
     *
     * @param handler 写处理器
     * @param <R> 返回结果类型
     * @return 写结果
     */
    private <R> R copyOnWrite(CopyOnWriteHandler<R> handler) {
        checkExists();
        // 新的，用于保存处理结果
        WritablePersistanceMap writablePersistanceMap =
                PersistanceMapFactory.newWritablePersistanceMap(threadLocal.get());

        // The handler runs before set, so a handler that throws leaves the thread-local pointing
        // at the map it held before.
        R result = handler.execute(writablePersistanceMap);
        // 支持写入
        threadLocal.set(writablePersistanceMap);
        return result;
    }

    private void checkExists() {
        PersistanceMap localContainer = threadLocal.get();
        Assert.notNull(localContainer, "threadLocal尚未初始化");
    }

    /**
     * Description: CopyOnWrite机制进行写处理
     */
    private interface CopyOnWriteHandler<R> {

        /**
         * 处理写入
         *
         * @param writableMap 可写的map
         * @return 处理的结果
         */
        @Nullable
        R execute(WritablePersistanceMap writableMap);
    }

}
