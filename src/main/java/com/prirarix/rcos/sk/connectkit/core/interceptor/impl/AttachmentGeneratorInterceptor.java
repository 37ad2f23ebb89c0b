/*
 * Builds a fresh ConnectorAttachment for each reference-side call and stores it on the invocation.
 * If a ConnectorAttachment is found among the arguments, its fields are copied in first. The
 * current time is then stamped on it, and an idempotent ID is filled in when none was carried
 * over. The ID is a dash-free random UUID, issued only when the idempotent policy chosen by the
 * remote URL's protocol asks for one. AuthTokenInterceptor asserts that this attachment already
 * exists, so this interceptor must run before it. processWhenRetrying returns false.
 */
package com.prirarix.rcos.sk.connectkit.core.interceptor.impl;

import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptor;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptorRole;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.invocation.ConnectkitInvocation;
import com.prirarix.rcos.sk.connectkit.core.support.idempotent.ConnectorIdempotentPolicy;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * Description: 附加生成拦截器
 */
public class AttachmentGeneratorInterceptor implements ConnectorInterceptor {

    @Override
    public void preProcess(Invocation invocation) throws Throwable {
        Assert.notNull(invocation, "[sk-connectkit] Attachment generator invocation is null");

        // 初始化附加参数，若附加参数存在则复制属性值用于兼容Connectkit兼容性数据。
        Class<?>[] parameterTypes = invocation.getParameterTypeArr();
        // A new object is built on every call, so this code never writes to the caller's
        // attachment argument, and only the ten fields copied in copyAttachments carry over from
        // it.
        ConnectorAttachment newAttachment = new ConnectorAttachment();
        for (int index = 0; index < parameterTypes.length; index++) {
            // isAssignableFrom also accepts a parameter declared as a supertype such as Object, so
            // the instanceof check on the actual argument is what confirms the match. A null
            // argument fails instanceof and is passed over, and the break means only the first
            // match is copied.
            if (parameterTypes[index].isAssignableFrom(ConnectorAttachment.class)
                    && invocation.getArgumentArr()[index] instanceof ConnectorAttachment) {
                copyAttachments(invocation.getArgumentArr()[index], newAttachment);
                break;
            }
        }
        // copyAttachments does not copy a timestamp, so this value always comes from this call,
        // and the same millisecond value is handed to generateIdempotentId.
        long timestamp = System.currentTimeMillis();
        newAttachment.setTimestamp(String.valueOf(timestamp));

        // A non-blank ID copied from the caller is kept; a null, empty or whitespace-only ID is
        // treated as missing and generated here.
        if (StringUtils.isBlank(newAttachment.getIdempotentId())) {
            newAttachment.setIdempotentId(generateIdempotentId(invocation, timestamp));
        }
        invocation.putAttachment(newAttachment);
    }

    private void copyAttachments(Object sourceAttachments, ConnectorAttachment targetAttachment) {
        // 复制调用方传入的附加参数字段
        ConnectorAttachment sourceConnectAttachment = (ConnectorAttachment) sourceAttachments;
        // 幂等性ID
        targetAttachment.setIdempotentId(sourceConnectAttachment.getIdempotentId());
        // 追踪ID
        targetAttachment.setTraceId(sourceConnectAttachment.getTraceId());
        // spanId
        targetAttachment.setSpanId(sourceConnectAttachment.getSpanId());
        // 是否采样
        targetAttachment.setSampled(sourceConnectAttachment.getSampled());
        // group code
        targetAttachment.setApiGroup(sourceConnectAttachment.getApiGroup());
        // action
        targetAttachment.setApiAction(sourceConnectAttachment.getApiAction());
        // 事务ID
        targetAttachment.setTransactionId(sourceConnectAttachment.getTransactionId());
        // token
        targetAttachment.setAuthToken(sourceConnectAttachment.getAuthToken());
        // 随机数
        targetAttachment.setNonce(sourceConnectAttachment.getNonce());
        // 消息ID
        targetAttachment.setMsgId(sourceConnectAttachment.getMsgId());

    }

    @Override
    public void postProcess(Invocation invocation, Result result) {
        // 什么都不处理
    }

    @Override
    public void failureProcess(Invocation invocation, Throwable throwable) {
        // 什么都不处理
    }

    @Override
    public int getOrder() {
        return 0;
    }


    @Override
    public ConnectorInterceptorRole[] getInterceptorRole() {
        return new ConnectorInterceptorRole[] {ConnectorInterceptorRole.REFERENCE};
    }

    @Override
    public boolean processWhenRetrying() {
        return false;
    }

    /**
     * 生成幂等性ID，subClass有需求可重写改方法进行个性化定制
     *
     * @param invocation invocation过程对象
     * @param timestamp 当前时间戳
     * @return 幂等性ID，null表示幂等性不生效
     */
    protected String generateIdempotentId(Invocation invocation, long timestamp) {
        // The cast requires a ConnectkitInvocation. Returning null leaves the attachment's ID
        // empty, and StoredIdempotentInterceptor's needProcess then skips the call because the ID
        // is blank.
        if (!getIdempotentPolicy(((ConnectkitInvocation) invocation).getRemoteURL().getProtocol())
                .needIdempotent(invocation)) {
            return null;
        }

        // Removing the dashes turns the 36-character UUID text into 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    private ConnectorIdempotentPolicy getIdempotentPolicy(String protocol) {
        // The policy is looked up by protocol name on every call, so each protocol resolves its
        // own ConnectorIdempotentPolicy extension.
        return ExtensionLoader.getExtensionLoader(ConnectorIdempotentPolicy.class).getExtension(protocol);
    }
}
