/*
 * Implements the connector data wrapper as a pass-through that changes nothing. Invocation data is
 * left alone, the input content comes back unchanged, the method's own return type serves as the
 * response type, and a result is reduced to its value.
 */
package com.prirarix.rcos.sk.connectkit.core.data;

import com.prirarix.rcos.sk.connectkit.api.data.ConnectorDataWrapper;
import com.prirarix.rcos.sk.connectkit.api.data.InputData;
import com.prirarix.rcos.sk.connectkit.api.data.OutputData;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;

import java.lang.reflect.Type;

import org.springframework.util.Assert;

/**
 * Description: 数据包装者接口实现，对数据不进行改变<br>
 *
 */
public class RawDataWrapper implements ConnectorDataWrapper {

    @Override
    public void wrapInvocation(InputData inputData, OutputData outputData) {
        // Only the input is checked; outputData is neither checked nor written, so wrapping adds
        // nothing to the outgoing data.
        Assert.notNull(inputData, "inputData is null.");

    }

    @Override
    public Object unwrapContent(InputData inputData) {
        Assert.notNull(inputData, "inputData is null.");

        return inputData.getContent();
    }

    @Override
    public Type getRpcResponseType(Type methodReturnType) {
        Assert.notNull(methodReturnType, "methodReturnType is null.");

        // No envelope type is introduced, so the response type is the declared return type itself.
        return methodReturnType;
    }

    @Override
    public Object wrapReturn(Result result) {
        Assert.notNull(result, "[sk-connectkit] Wrap result is null");
        return result.getValue();
    }
}
