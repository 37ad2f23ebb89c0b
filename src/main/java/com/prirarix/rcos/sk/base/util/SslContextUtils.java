/*
 * Builds a TLS SSLContext from optional key store and trust store files. createSslContext asks
 * createKeyManager and createTrustManager for one manager each and passes them to the commons-net
 * SSLContextUtils helper. Both load their store through loadStore, which tries the file system
 * first and the classpath second. A blank path skips that store and yields a null manager.
 * Security-library exceptions become IOException, so callers handle a single exception type.
 */
package com.prirarix.rcos.sk.base.util;

import com.prirarix.rcos.sk.base.io.IoUtil;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.net.util.SSLContextUtils;
import org.springframework.lang.Nullable;

/**
 * Description: Utility class to create and initialize SSLContext from Java
 * keystore and truststore
 *
 */
public class SslContextUtils {

    /**
     * SSL protocol.
     */
    private static final String DEFAULT_PROTOCOL = "TLS";

    /**
     * Logger 对象
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SslContextUtils.class);

    /**
     * Default type of keystore.
     */
    private static final String DEFAULT_STORE_TYPE = KeyStore.getDefaultType();

    /**
     * Private, so the class is reached only through its static methods.
     */
    private SslContextUtils() {

    }

    /**
     * Creates and initiates SSLContext.
     * create{@link SSLContext} and initialize with keystore, trustore and default
     * SSL protocol.
     *
     * @param keyStorePath      keystore path; null accept
     * @param keyStorePassword  keystore password; null accept
     * @param trustStorePath    truststore path; null accept
     * @param trustStorePassword truststore password; null accept
     * @return {@link SSLContext}}
     * @throws IOException if a store can not be loaded or the context can not be initialized
     */
    public static SSLContext createSslContext(@Nullable String keyStorePath, @Nullable String keyStorePassword,
                                              @Nullable String trustStorePath, @Nullable String trustStorePassword) throws IOException {
        try {
            // The key manager is built before the trust manager, so a bad key store fails first
            // and the trust store is never read.
            return SSLContextUtils.createSSLContext(
                    DEFAULT_PROTOCOL, createKeyManager(keyStorePath, keyStorePassword),
                    createTrustManager(trustStorePath, trustStorePassword));
        } catch (GeneralSecurityException ex) {
            throw new IOException("Could not initialize SSL context", ex);
        }
    }

    private static KeyManager createKeyManager(String keyStorePath, String keyStorePassword)
            throws IOException, GeneralSecurityException {
        // With no key store path, null is passed on instead of a manager.
        if (StringUtils.isBlank(keyStorePath)) {
            return null;
        }

        char[] keyStorePasswordChars = null;
        // A blank password becomes null rather than an empty array. KeyStore.load accepts null and
        // then skips the integrity check, and the same null is given to KeyManagerFactory.init for
        // recovering keys.
        if (!StringUtils.isBlank(keyStorePassword)) {
            keyStorePasswordChars = keyStorePassword.toCharArray(); // NOSONAR
        }

        KeyStore keyStore = loadStore(keyStorePath, keyStorePasswordChars);

        KeyManagerFactory kmFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmFactory.init(keyStore, keyStorePasswordChars);
        // Only the first manager returned by the factory is used.
        return kmFactory.getKeyManagers()[0];
    }

    private static TrustManager createTrustManager(String trustStorePath, String trustStorePassword)
            throws IOException, GeneralSecurityException {
        if (StringUtils.isBlank(trustStorePath)) {
            return null;
        }

        char[] trustStorePasswordChars = null;
        if (!StringUtils.isBlank(trustStorePassword)) {
            trustStorePasswordChars = trustStorePassword.toCharArray(); // NOSONAR
        }

        KeyStore keyStore = loadStore(trustStorePath, trustStorePasswordChars);

        TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A trust store needs no key password, so the password here only serves KeyStore.load.
        tmFactory.init(keyStore);
        return tmFactory.getTrustManagers()[0];
    }

    private static KeyStore loadStore(String filePath, char[] password)
            throws IOException, GeneralSecurityException {
        InputStream inputStream = null;
        try {
            // The finally block passes the stream to IoUtil.closeQuietly on both success and
            // failure. The store type is the platform default from KeyStore.getDefaultType.
            inputStream = getStoreAsStream(filePath);
            KeyStore keyStore = KeyStore.getInstance(DEFAULT_STORE_TYPE);
            keyStore.load(inputStream, password);
            return keyStore;
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
    }

    private static InputStream getStoreAsStream(String path) throws IOException {
        try {
            // A missing or unreadable file is logged at debug level and not rethrown, so the
            // classpath lookup still runs.
            return new FileInputStream(path);
        } catch (IOException e) {
            LOGGER.debug("Cannot load store file from path:={}", path);
        }

        // 文件系统中不存在时从classpath加载
        InputStream stream = SslContextUtils.class.getResourceAsStream(path);

        // Class.getResourceAsStream resolves a path without a leading slash relative to this
        // class's package, so a classpath store normally needs an absolute /name.
        if (stream != null) {
            return stream;
        }

        // Reached when neither the file system nor the classpath provided the store.
        throw new IOException("Cannot load store file: " + path);
    }
}
