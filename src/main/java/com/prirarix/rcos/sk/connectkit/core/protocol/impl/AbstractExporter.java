/*
 * Base for exporters that keeps one checked invoker and runs a subclass's doExport through export.
 * export logs any ConnectkitException rather than passing it on. The constructor rejects an
 * invoker that has no interface or no URL, so getInvoker and subclasses can rely on both being
 * non-null.
 */
package com.prirarix.rcos.sk.connectkit.core.protocol.impl;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.core.exception.ConnectkitException;
import com.prirarix.rcos.sk.connectkit.core.protocol.Exporter;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;

import org.springframework.util.Assert;

/**
 * Description: 服务导出器抽象类
 *
 * @param <T> 服务接口
 */
public abstract class AbstractExporter<T> implements Exporter<T> {
    /**
     * 记录日志
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 服务执行者
     */
    private final Invoker<T> invoker;

    /**
     * Exporter构造方法
     *
     * @param invoker 服务执行者
     */
    public AbstractExporter(Invoker<T> invoker) {
        // The null check on invoker comes first so that its interface and URL can be read safely
        // in the next two checks.
        Assert.notNull(invoker, "[sk-connectkit] service invoker is null");
        Assert.notNull(invoker.getInterface(), "[sk-connectkit] service interface is null");
        Assert.notNull(invoker.getUrl(), "[sk-connectkit] service url is null");
        this.invoker = invoker;
    }

    @Override
    public void export() {
        // 暴露服务
        try {
            doExport();
        } catch (ConnectkitException e) {
            // The failure is only logged, so callers of export get no exception when exporting
            // fails.
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * 暴露服务
     *
     * @throws ConnectkitException Connectkit异常
     */
    public abstract void doExport() throws ConnectkitException;

    @Override
    public Invoker<T> getInvoker() {
        // 返回服务执行者
        return invoker;
    }
}
