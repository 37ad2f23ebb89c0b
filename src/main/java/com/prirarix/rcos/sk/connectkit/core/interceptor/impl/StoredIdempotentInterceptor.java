/*
 * Keeps a storage record for each service-side call that carries an idempotent ID. Before the
 * call, a PROCESSING record is inserted for the ID. After the call, the record is either updated
 * with the outcome or deleted, depending on the protocol's policy. A failure follows the same
 * path, with the throwable wrapped in a ConnectkitResult whose value is null. Each step first
 * checks needProcess, which requires a non-blank ID in the attachment and a policy that wants
 * idempotency for this invocation. Its order of 10000 is the highest among these interceptors.
 */
package com.prirarix.rcos.sk.connectkit.core.interceptor.impl;

import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptor;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptorRole;
import com.prirarix.rcos.sk.connectkit.api.invocation.ConnectkitResult;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.invocation.ConnectkitInvocation;
import com.prirarix.rcos.sk.connectkit.core.support.idempotent.ConnectorIdempotentPolicy;
import com.prirarix.rcos.sk.connectkit.core.support.idempotent.IdempotentStorageProvider;
import com.prirarix.rcos.sk.connectkit.core.support.idempotent.StoredIdempotentObject;
import com.prirarix.rcos.sk.connectkit.core.support.idempotent.StoredIdempotentState;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * Description: 服务端幂等记录存储拦截器
 */
public class StoredIdempotentInterceptor implements ConnectorInterceptor {
    @Override
    public void preProcess(Invocation invocation) throws Throwable {
        Assert.notNull(invocation, "invocation cannot be null");

        if (!needProcess(invocation)) {
            return;
        }

        String idempotentId = invocation.getAttachment().getIdempotentId();
        IdempotentStorageProvider provider = getProvider();
        StoredIdempotentObject storedObject = newStoredObject(idempotentId);
        // The insert happens before the call runs, so a PROCESSING record exists for the whole
        // call. How a duplicate ID is treated is up to the provider.
        provider.insert(storedObject);
    }

    @Override
    public void postProcess(Invocation invocation, Result result) throws Throwable {
        Assert.notNull(invocation, "invocation cannot be null");
        Assert.notNull(result, "result cannot be null");

        if (!needProcess(invocation)) {
            return;
        }

        // needProcess is evaluated again here rather than carried over from preProcess, so the
        // attachment and policy must give the same answer after the call.
        updateStoredObject(invocation, result);
    }

    @Override
    public void failureProcess(Invocation invocation, Throwable throwable) {
        Assert.notNull(invocation, "invocation cannot be null");
        Assert.notNull(throwable, "throwable cannot be null");

        if (!needProcess(invocation)) {
            return;
        }

        // A failure goes through the same update path as a result, so the policy's needStored
        // decides from the throwable whether it is kept.
        updateStoredObject(invocation, new ConnectkitResult(null, throwable));
    }

    @Override
    public int getOrder() {
        return 10000;
    }

    @Override
    public ConnectorInterceptorRole[] getInterceptorRole() {
        return new ConnectorInterceptorRole[] {ConnectorInterceptorRole.SERVICE};
    }

    private void updateStoredObject(Invocation invocation, Result result) {
        String idempotentId = invocation.getAttachment().getIdempotentId();
        IdempotentStorageProvider provider = getProvider();
        // A stored outcome replaces the PROCESSING record; otherwise the record is deleted so that
        // no entry remains for that ID.
        if (needStored(invocation, result)) {
            provider.update(idempotentId, result);
        } else {
            provider.deleteById(idempotentId);
        }
    }

    private boolean needProcess(Invocation invocation) {
        ConnectorAttachment attachment = invocation.getAttachment();
        if (attachment == null || StringUtils.isBlank(attachment.getIdempotentId())) {
            return false;
        }

        ConnectorIdempotentPolicy policy = getPolicy(invocation);
        return policy.needIdempotent(invocation);
    }

    private boolean needStored(Invocation invocation, Result result) {
        return getPolicy(invocation).needStored(result);
    }

    private ConnectorIdempotentPolicy getPolicy(Invocation invocation) {
        // The extension is looked up by the remote URL's protocol, the same way as in
        // AttachmentGeneratorInterceptor, and the cast requires a ConnectkitInvocation.
        String protocol = ((ConnectkitInvocation) invocation).getRemoteURL().getProtocol();
        return ExtensionLoader.getExtensionLoader(ConnectorIdempotentPolicy.class).getExtension(protocol);
    }

    private StoredIdempotentObject newStoredObject(String idempotentId) {
        StoredIdempotentObject storedObject = new StoredIdempotentObject();
        storedObject.setCreateTime(System.currentTimeMillis());
        storedObject.setIdempotentId(idempotentId);
        storedObject.setState(StoredIdempotentState.PROCESSING);
        return storedObject;
    }

    private IdempotentStorageProvider getProvider() {
        // The storage provider is always the default extension; it is not chosen per protocol.
        return ExtensionLoader.getExtensionLoader(IdempotentStorageProvider.class).getDefaultExtension();
    }
    
    @Override
    public boolean processWhenRetrying() {
        return false;
    }
}
