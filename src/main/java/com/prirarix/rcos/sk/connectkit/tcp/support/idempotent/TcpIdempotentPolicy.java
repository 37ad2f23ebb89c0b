/*
 * A connector idempotence policy for TCP that turns the feature off: it never marks an invocation
 * as needing idempotent handling and never marks a result for storing.
 */
package com.prirarix.rcos.sk.connectkit.tcp.support.idempotent;

import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.support.idempotent.ConnectorIdempotentPolicy;

public class TcpIdempotentPolicy implements ConnectorIdempotentPolicy {
    @Override
    public boolean needIdempotent(Invocation invocation) {
        return false;
    }

    @Override
    public boolean needStored(Result result) {
        return false;
    }
}
