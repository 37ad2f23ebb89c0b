package com.prirarix.rcos.sk.connectkit.core.support.idempotent;

import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;

/**
 * Description: connector调用的幂等策略
 *
 */
public interface ConnectorIdempotentPolicy {


    /**
     * 是否需要对方法进行幂等控制
     *
     * @param invocation 调用请求对象
     * @return 是否需要幂等控制
     */
    boolean needIdempotent(Invocation invocation);

    /**
     * 是否需要在幂等控制中存储本次方法调用的结果
     *
     * @param result 方法的调用结果
     * @return 是否需要存储结果
     */
    boolean needStored(Result result);
}
