/*
 * Base protocol that wraps a subclass's doRefer result in a RetriableInvoker and tears down
 * tracked invokers and exporters on destroy. The two concurrent collections are only read and
 * emptied here, and refer adds nothing to either. As a result, destroy reaches only the invokers
 * and exporters that subclasses register.
 */
package com.prirarix.rcos.sk.connectkit.core.protocol.impl;

import com.google.common.collect.Sets;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.core.exception.ConnectkitException;
import com.prirarix.rcos.sk.connectkit.core.protocol.Exporter;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.Protocol;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;

/**
 * Description: 抽象协议类
 */
public abstract class AbstractProtocol implements Protocol {
    /**
     * 记录日志
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 记录Exporter的map
     */
    protected final Map<String, Exporter<?>> exporterMap = new ConcurrentHashMap<>();

    /**
     * Invoker集合
     */
    protected final Set<Invoker<?>> invokerSet = Sets.newConcurrentHashSet();

    /**
     * The returned invoker is always a RetriableInvoker around the doRefer result, so retry
     * support applies to every reference.
     */
    @Override
    public <T> Invoker<T> refer(Class<T> interfaceType, RemoteURL remoteUrl) throws ConnectkitException {

        Assert.notNull(interfaceType, "interfaceType cannot be null");
        Assert.notNull(remoteUrl, "remoteUrl cannot be null");

        // 执行服务
        Invoker<T> invoker = doRefer(interfaceType, remoteUrl);

        // 返回服务的执行者
        return new RetriableInvoker<T>(invoker);
    }

    @Override
    public void destroy() {
        // 销毁调用者
        for (Invoker<?> invoker : invokerSet) {
            // Removing during iteration works because the set is a concurrent hash set, whose
            // iterator does not throw ConcurrentModificationException. Each invoker is removed
            // before destroy is called, so one whose destroy fails is still gone from the set.
            invokerSet.remove(invoker);
            try {
                invoker.destroy();
                logger.info("[sk-connectkit] Destroy reference: " + invoker.getUrl());
            } catch (Throwable e) {
                // Each failure is logged and the loop continues, so one failing invoker does not
                // stop the rest from being destroyed.
                logger.warn(e.getMessage(), e);
            }
        }

        // 销毁导出者
        for (String key : new ArrayList<String>(exporterMap.keySet())) {
            // The keys are copied into a list first, and each exporter is removed before unexport,
            // so an exporter whose unexport throws is still dropped from the map.
            Exporter exporter = exporterMap.remove(key);
            try {
                exporter.unexport();
                logger.info("[sk-connectkit] Unexport service: " + exporter.getInvoker().getUrl());
            } catch (Throwable e) {
                // As with invokers, a failing unexport is logged and the loop moves on to the next
                // key.
                logger.warn(e.getMessage(), e);
            }
        }
    }

    /**
     * 服务具体引用操作，按需实现<br/>
     *
     * @param interfaceType 服务接口
     * @param remoteUrl     远程服务地址
     * @param <T>           服务实现的服务接口类型
     * @return 调用器
     * @throws ConnectkitException Connectkit异常
     */
    protected abstract <T> Invoker<T> doRefer(Class<T> interfaceType, RemoteURL remoteUrl) throws ConnectkitException;

    public Set<Invoker<?>> getInvokerSet() {
        return invokerSet;
    }
}
