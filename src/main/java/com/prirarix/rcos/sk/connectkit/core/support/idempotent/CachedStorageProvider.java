/*
 * Keeps idempotency records in an in-process Guava cache keyed by idempotent id, so records are
 * not shared between processes or kept across restarts. insert claims an id atomically and reports
 * a clash with the record already stored. update completes a record with its result, creating one
 * when the id is absent. Entries expire one minute after their last write, so an update restarts
 * that clock.
 */
package com.prirarix.rcos.sk.connectkit.core.support.idempotent;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.exception.IdempotentAlreadyExistsException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 使用基于内存中的cache实现暂存仓库
 *
 */
public class CachedStorageProvider implements IdempotentStorageProvider {

    private static final long MAX_STORAGE_SIZE = 10000L;

    private static final Logger LOGGER = LoggerFactory.getLogger(CachedStorageProvider.class);

    /**
     * Near the 10000-entry cap the cache evicts entries it deems least recently used, so a record
     * can vanish before its minute is up.
     */
    private final Cache<String, StoredIdempotentObject> cache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES)
            .maximumSize(MAX_STORAGE_SIZE).build();

    @Override
    public StoredIdempotentObject findById(String idempotentId) {
        Assert.hasText(idempotentId, "idempotentId cannot be empty");
        // Returns null for an id that was never stored, or was deleted, expired or evicted.
        return cache.getIfPresent(idempotentId);
    }

    @Override
    public void insert(StoredIdempotentObject object) throws IdempotentAlreadyExistsException {
        Assert.notNull(object, "object cannot be null");
        Assert.hasText(object.getIdempotentId(), "idempotentId cannot be empty");

        final String idempotentId = object.getIdempotentId();
        try {
            // 若不存在则存储，存在则返回原有对象
            StoredIdempotentObject existsObject = cache.get(idempotentId, new Callable<StoredIdempotentObject>() {
                @Override
                public StoredIdempotentObject call() throws Exception {
                    return object;
                }
            });
            // 说明已经存在旧的幂等对象
            if (existsObject != object) {
                throw new IdempotentAlreadyExistsException(existsObject);
            }
        } catch (ExecutionException e) {
            throw new RuntimeException("Insert idempotent result fail", e);
        }
    }

    @Override
    public void update(String idempotentId, Result result) {
        Assert.notNull(idempotentId, "idempotentId cannot be empty");
        Assert.notNull(result, "result cannot be null");

        try {
            StoredIdempotentObject object = cache.get(idempotentId, new Callable<StoredIdempotentObject>() {
                @Override
                public StoredIdempotentObject call() throws Exception {
                    // Reached only when the id has no entry, for example after expiry; the new
                    // PROCESSING record is switched to COMPLETED just below.
                    return newObject(idempotentId);
                }
            });
            // 更新
            object.setResult(result);
            // The record is changed in place, so a caller already holding it from findById sees
            // the new result and state.
            object.setUpdateTime(System.currentTimeMillis());
            object.setState(StoredIdempotentState.COMPLETED);

            // 覆盖缓存
            cache.put(idempotentId, object);
        } catch (ExecutionException e) {
            // 缓存不可用直接删除掉，避免影响后续逻辑
            cache.invalidate(idempotentId);
            // A load failure is not rethrown; the id is removed so that a later insert starts
            // afresh.
            LOGGER.info("Update idempotent result fail, then remove it from storage, id: {}, exception: {}", idempotentId, e);
        }

    }

    @Override
    public void deleteById(String idempotentId) {
        Assert.hasText(idempotentId, "idempotentId cannot be empty");
        cache.invalidate(idempotentId);
    }

    private StoredIdempotentObject newObject(String idempotentId) {
        StoredIdempotentObject statement = new StoredIdempotentObject();
        statement.setIdempotentId(idempotentId);
        statement.setState(StoredIdempotentState.PROCESSING);
        statement.setCreateTime(System.currentTimeMillis());
        return statement;
    }


}
