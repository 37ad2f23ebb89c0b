/*
 * Creates TCP invokers for references and exporters for services. Before either, it makes sure the
 * interface's method metadata is parsed into MetaDataConfigCache. It also registers the URL's
 * codec, compatible handler and serialization in ProtocolConfigCache under the connector manager's
 * id. Parsing happens only while the class cache is empty, so the first refer or export of a class
 * fixes the role and invoker stored in its configs. A server is started at most once per connector
 * manager id, tracked in exporterMap.
 */
package com.prirarix.rcos.sk.connectkit.tcp.protocol;

import com.prirarix.rcos.sk.connectkit.api.connect.AbstractConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.core.exception.ConnectkitException;
import com.prirarix.rcos.sk.connectkit.core.protocol.Exporter;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;
import com.prirarix.rcos.sk.connectkit.core.protocol.impl.AbstractProtocol;
import com.prirarix.rcos.sk.connectkit.tcp.cache.MetaDataConfigCache;
import com.prirarix.rcos.sk.connectkit.tcp.cache.ProtocolConfigCache;
import com.prirarix.rcos.sk.connectkit.tcp.cache.data.HandlerConfig;
import com.prirarix.rcos.sk.connectkit.tcp.cache.data.MetaDataConfig;
import com.prirarix.rcos.sk.connectkit.tcp.parser.MetaDataParser;

import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: Tcp协议服务引用及服务提供者的创建类
 */
public class TcpProtocol extends AbstractProtocol {

    /**
     * 默认的TCP服务端口
     */
    private static final int DEFAULT_PORT = 9209;

    /**
     * invoker请求默认超时时间
     */
    public static final long INVOKER_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

    @Override
    protected <T> Invoker<T> doRefer(Class<T> type, RemoteURL url) throws ConnectkitException {
        Assert.notNull(type, "type must not be null.");
        Assert.notNull(url, "url must not be null.");
        TcpInvoker<T> invoker = new TcpInvoker<>(type, url);
        // Metadata is cached before the invoker is returned because TcpInvoker.doInvoke reads it
        // on every call.
        cacheConfig(type, url, MetaDataConfig.MetaDataRole.REFERENCE, invoker);
        return invoker;
    }

    @Override
    public <T> Exporter<T> export(Invoker<T> invoker) throws ConnectkitException {
        Assert.notNull(invoker, "invoker must not be null.");
        RemoteURL url = invoker.getUrl();
        cacheConfig(invoker.getInterface(), url, MetaDataConfig.MetaDataRole.SERVICE, invoker);
        AbstractConnectorManager connectorManager = (AbstractConnectorManager) url.getConnectorManager();
        TcpExporter<T> exporter = new TcpExporter<>(invoker);
        // Only SERVER-role managers are started here; for any other role the exporter is returned
        // without calling doExport.
        if (ConnectorManager.Role.SERVER == connectorManager.getRole()) {
            String connectorManagerId = connectorManager.getId();
            // 不重复刷新
            if (exporterMap.get(connectorManagerId) == null) {
                // doExport runs before the put, so a failed start throws and leaves no entry,
                // which lets a later export retry. A second export for an id already present gets
                // a new exporter that is neither started nor stored.
                exporter.doExport();
                exporterMap.put(connectorManagerId, exporter);
            }
        }

        return exporter;
    }

    private <T> void cacheConfig(Class<T> type, RemoteURL url, MetaDataConfig.MetaDataRole metaDataRole,
            Invoker<T> invoker) {
        if (needParseMetaDataConfig(type)) {
            MetaDataParser.parseAndCacheClassMetaDataConfig(type, metaDataRole, invoker);
        }

        // The handler config is added on every call, even when metadata parsing was skipped.
        ProtocolConfigCache.addHandlerConfig(( (AbstractConnectorManager) url.getConnectorManager() ).getId(),
                buildHandlerConfig(url));
    }

    private HandlerConfig buildHandlerConfig(RemoteURL url) {
        HandlerConfig handlerConfig = new HandlerConfig();
        handlerConfig.setFrameCodec(url.getFrameCodec());
        handlerConfig.setCompatibleHandler(url.getCompatibleHandler());
        handlerConfig.setSerialization(url.getSerialization());
        return handlerConfig;
    }

    private boolean needParseMetaDataConfig(Class<?> type) {
        MetaDataConfigCache cache = MetaDataConfigCache.getCache(type);
        // Any entry means the class was parsed before. For example, after doRefer a later export
        // of the same class reuses configs built with the REFERENCE role and the first invoker.
        if (cache.isEmpty()) {
            // 没有缓存过，需要重新解析
            return true;
        }
        // 已经缓存过元数据
        return false;
    }

    @Override
    public int getDefaultPort() {
        return DEFAULT_PORT;
    }
}
