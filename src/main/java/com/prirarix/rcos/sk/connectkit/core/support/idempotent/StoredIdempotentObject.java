/*
 * Records one idempotent request as a mutable bean: its idempotency ID, a StoredIdempotentState,
 * the Result once one exists, and creation and update times. The two times are primitive longs, so
 * an unset time reads as 0 rather than null. This class has setters for the times but no getters.
 */
package com.prirarix.rcos.sk.connectkit.core.support.idempotent;

import com.prirarix.rcos.sk.connectkit.api.invocation.Result;

/**
 * Description: 保存的幂等处理记录: 幂等ID、处理状态、处理结果及时间
 */
public class StoredIdempotentObject {

    private String idempotentId;

    private StoredIdempotentState state;

    /**
     * 处理结果, 处理完成后才有
     */
    private Result result;

    private long createTime;

    private long updateTime;

    public String getIdempotentId() {
        return idempotentId;
    }

    public void setIdempotentId(String idempotentId) {
        this.idempotentId = idempotentId;
    }

    public StoredIdempotentState getState() {
        return state;
    }

    public void setState(StoredIdempotentState state) {
        this.state = state;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
