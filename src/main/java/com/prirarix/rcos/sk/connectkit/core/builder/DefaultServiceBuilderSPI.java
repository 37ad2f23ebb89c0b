/*
 * Builds a server from a ServiceBuilder. The builder's settings and implementation object are
 * copied into a new ServiceConfig and wrapped in a DefaultConnectkitServer. Nothing is exported
 * during build; exporting happens only when the returned server's start() is called.
 */
package com.prirarix.rcos.sk.connectkit.core.builder;

import com.google.common.collect.ImmutableList;
import com.prirarix.rcos.sk.connectkit.api.builder.ConnectkitServer;
import com.prirarix.rcos.sk.connectkit.api.builder.ServiceBuilder;
import com.prirarix.rcos.sk.connectkit.api.builder.ServiceBuilderSPI;
import com.prirarix.rcos.sk.connectkit.core.config.ServiceConfig;

import org.springframework.util.Assert;

/**
 * Description: {@link ServiceBuilderSPI}默认实现
 */
public class DefaultServiceBuilderSPI implements ServiceBuilderSPI {
    @Override
    public ConnectkitServer build(ServiceBuilder builder) {
        // A null builder fails fast with IllegalArgumentException.
        Assert.notNull(builder, "builder can not be null");

        ServiceConfig<?> serviceConfig = getServiceConfig(builder);

        return new DefaultConnectkitServer(serviceConfig);
    }

    private ServiceConfig<?> getServiceConfig(ServiceBuilder builder) {
        ServiceConfig serviceConfig = new ServiceConfig<>();
        serviceConfig.setAddress(builder.getAddress());
        serviceConfig.setPort(builder.getPort());
        serviceConfig.setProtocol(builder.getProtocol());
        serviceConfig.setInterfaceClass(builder.getInterfaceClass());
        serviceConfig.setClassLoader(builder.getClassLoader());
        serviceConfig.setTransporter(builder.getTransporter());
        serviceConfig.setCodec(builder.getCodec());
        serviceConfig.setKeyStore(builder.getKeyStore());
        serviceConfig.setKeyPass(builder.getKeyPass());
        serviceConfig.setTrustStore(builder.getTrustStore());
        serviceConfig.setTrustPass(builder.getTrustPass());
        serviceConfig.setHasClientAuth(builder.getHasClientAuth());
        serviceConfig.setConnectorDataWrapper(builder.getDataWrapper());
        serviceConfig.setConnectorManager(builder.getConnectorManager());
        // Snapshot of the builder's listeners in an immutable list; later edits to the builder's
        // list are not seen, and null elements are rejected.
        serviceConfig.setConnectorListenerList(ImmutableList.copyOf(builder.getListenerList().build()));

        serviceConfig.setUserName(builder.getUserName());
        serviceConfig.setPassword(builder.getPassword());
        // Unlike the reference side, retries, retry policies, exception translator and path prefix
        // are not copied, so the ServiceConfig keeps its own values for them.
        serviceConfig.setTimeout(builder.getTimeout());
        serviceConfig.setFrameCodec(builder.getFrameCodec());
        serviceConfig.setCompatibleHandler(builder.getCompatibleHandler());
        serviceConfig.setSerialization(builder.getSerialization());

        // The implementation object becomes the target that receives calls once the service is
        // exported.
        serviceConfig.setRef(builder.getImplementation());
        return serviceConfig;
    }
}
