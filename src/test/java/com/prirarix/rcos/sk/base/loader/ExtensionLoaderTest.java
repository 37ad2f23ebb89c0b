/*
 * Checks the extension loader against the extensions registered for this build. A lookup by name
 * returns one cached instance for that name, and an unregistered name throws
 * IllegalStateException. A type's default extension can be asked for, and an optional extension
 * can be probed without failing. The loaded connector interceptors form a single chain keyed
 * "core".
 */
package com.prirarix.rcos.sk.base.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptor;
import com.prirarix.rcos.sk.connectkit.core.interceptor.ConnectorInterceptorLoader;
import com.prirarix.rcos.sk.connectkit.core.interceptor.impl.AttachmentGeneratorInterceptor;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.proxy.JdkProxyFactory;
import com.prirarix.rcos.sk.connectkit.core.proxy.ProxyFactory;
import com.prirarix.rcos.sk.connectkit.core.serialization.Serializer;
import com.prirarix.rcos.sk.connectkit.core.serialization.json.JsonSerializer;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ExtensionLoaderTest {

    @Test
    public void namedExtensionIsOneInstanceAndUnknownNameFails() {
        ExtensionLoader<Serializer> loader = ExtensionLoader.getExtensionLoader(Serializer.class);
        assertTrue(loader.getExtension("json") instanceof JsonSerializer);
        // assertSame requires the second lookup to return the very same cached object, not an
        // equal new one.
        assertSame(loader.getExtension("json"), loader.getExtension("json"));
        try {
            loader.getExtension("xml");
            // AssertionError is not an IllegalStateException, so the catch below cannot hide this
            // failure.
            throw new AssertionError("unknown extension loaded");
        } catch (IllegalStateException expected) {
            // expected
        }
    }

    @Test
    public void defaultExtensionAndOptionalOnes() {
        assertTrue(ExtensionLoader.getExtensionLoader(ProxyFactory.class).getDefaultExtension() instanceof JdkProxyFactory);
        // JdkProxyFactory asks for the optional "ratelimiter" invoker before using it
        assertFalse(ExtensionLoader.getExtensionLoader(Invoker.class).isExtensionExists("ratelimiter"));
    }

    @Test
    public void everyRegisteredInterceptorJoinsTheCoreChain() {
        Map<String, List<ConnectorInterceptor>> chains = ConnectorInterceptorLoader.getLoadedInstances();
        assertEquals(1, chains.size());
        List<ConnectorInterceptor> core = chains.get("core");
        // Exactly six interceptors are expected; registering or removing one means updating this
        // count.
        assertEquals(6, core.size());
        assertTrue(core.stream().anyMatch(i -> i instanceof AttachmentGeneratorInterceptor));
    }
}
