/*
 * Starts the TCP server for an exported invoker by refreshing the connector manager held in the
 * invoker's URL with that manager's own address and port. It tears the server down by destroying
 * that same manager.
 */
package com.prirarix.rcos.sk.connectkit.tcp.protocol;

import com.prirarix.rcos.sk.connectkit.api.connect.AbstractConnectorManager;
import com.prirarix.rcos.sk.connectkit.core.exception.ConnectkitException;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.impl.AbstractExporter;

import org.springframework.util.Assert;

/**
 * Description: TCP服务提供者，启动Server等一些初始化工作
 */
public class TcpExporter<T> extends AbstractExporter<T> {

    /**
     * 构造方法
     *
     * @param invoker 服务调用者
     */
    public TcpExporter(Invoker<T> invoker) {
        super(invoker);
    }

    @Override
    public void doExport() throws ConnectkitException {
        AbstractConnectorManager connectorManager = (AbstractConnectorManager) getInvoker().getUrl().getConnectorManager();
        try {
            // An empty address or a null port fails an assertion inside the try, so it surfaces as
            // the same ConnectkitException as a failed refresh, with the port in the message.
            Assert.hasText(connectorManager.getAddress(), "address is null");
            Assert.notNull(connectorManager.getPort(), "port is null");
            connectorManager.refresh(connectorManager.getAddress(), connectorManager.getPort());
        } catch (Exception e) {
            throw new ConnectkitException("[sk-conneckit-tcp] server start exception on port:" + connectorManager.getPort(), e);
        }
    }

    @Override
    public void unexport() {
        try {
            // Destroy failures are logged rather than thrown, so unexport never propagates an
            // exception.
            getInvoker().getUrl().getConnectorManager().destroy();
        } catch (Exception e) {
            logger.error("[sk-conneckit-tcp] when connect manager destroy.", e);
        }
    }
}
