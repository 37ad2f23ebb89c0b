/*
 * Wraps a ServiceConfig so that start() exports the service and stop() unexports it; the config is
 * fixed when the server is constructed.
 */
package com.prirarix.rcos.sk.connectkit.core.builder;

import com.prirarix.rcos.sk.connectkit.api.builder.ConnectkitServer;
import com.prirarix.rcos.sk.connectkit.core.config.ServiceConfig;

/**
 * Description: ConnectkitServer实现类
 */
public class DefaultConnectkitServer implements ConnectkitServer {

    private final ServiceConfig serviceConfig;

    public DefaultConnectkitServer(ServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }

    @Override
    public void start() {
        serviceConfig.export();
    }

    @Override
    public void stop() {
        serviceConfig.unexport();
    }
}
