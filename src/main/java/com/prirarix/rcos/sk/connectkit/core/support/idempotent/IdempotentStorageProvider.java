package com.prirarix.rcos.sk.connectkit.core.support.idempotent;

import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.exception.IdempotentAlreadyExistsException;

import org.springframework.lang.Nullable;

/**
 * Description: 幂等结果暂存器，用于对幂等调用结果的存储
 *
 */
public interface IdempotentStorageProvider {

    /**
     * 通过幂等key查询已存储的幂等对象
     *
     * @param idempotentId 幂等key
     * @return 幂等对象
     */
    @Nullable
    StoredIdempotentObject findById(String idempotentId);

    /**
     * 存储幂等对象
     *
     * @param object 幂等对象
     * @throws IdempotentAlreadyExistsException 幂等key已存在
     */
    void insert(StoredIdempotentObject object) throws IdempotentAlreadyExistsException;

    /**
     * 更新幂等对象的状态
     *
     * @param idempotentId 幂等key
     * @param result       最终结果
     */
    void update(String idempotentId, Result result);

    /**
     * 通过幂等key直接删除掉幂等对象
     *
     * @param idempotentId 幂等key
     */
    void deleteById(String idempotentId);

}
