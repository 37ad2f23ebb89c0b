/*
 * Reports that an idempotent record already exists, and exposes that stored object's id, state and
 * result to the code that catches it. This is a checked exception, so callers must handle or
 * declare it.
 */
package com.prirarix.rcos.sk.connectkit.core.exception;

import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.support.idempotent.StoredIdempotentObject;
import com.prirarix.rcos.sk.connectkit.core.support.idempotent.StoredIdempotentState;

import org.springframework.util.Assert;

/**
 * Description: 幂等数据已经存在，通常包含很多上下文信息，用于区分具体的异常信息<br>
 *
 */
public class IdempotentAlreadyExistsException extends Exception {

    private static final long serialVersionUID = 1101343722323253651L;

    private final StoredIdempotentObject idempotentObject;

    public IdempotentAlreadyExistsException(StoredIdempotentObject idempotentObject) {
        Assert.notNull(idempotentObject, "idempotentObject cannot be null");
        this.idempotentObject = idempotentObject;
    }


    /**
     * No message is passed to the superclass; the text is built on each call from the stored
     * object's current id and state.
     */
    @Override
    public String getMessage() {
        return String.format("幂等处理结果已存在，id:[%s]，state:[%s]", idempotentObject.getIdempotentId(),
                idempotentObject.getState());
    }

    /**
     * This and the two getters below read straight through to the stored object.
     */
    public String getIdempotentId() {
        return idempotentObject.getIdempotentId();
    }

    public StoredIdempotentState getState() {
        return idempotentObject.getState();
    }

    public Result getResult() {
        return idempotentObject.getResult();
    }
}
