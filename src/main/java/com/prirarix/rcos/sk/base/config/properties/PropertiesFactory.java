/*
 * Loads a properties stream and replaces each value that EncryptionPropertyUtil flags as encrypted
 * with its decryption by a shared DefaultEncryptPropertyResolver, leaving all other values as
 * read. newDecryptedProperties loads the stream first, then decryptPropertiesValue rewrites the
 * same Properties object in place before it is returned.
 */
package com.prirarix.rcos.sk.base.config.properties;

import com.prirarix.rcos.sk.base.jasypt.DefaultEncryptPropertyResolver;
import com.prirarix.rcos.sk.base.util.EncryptionPropertyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * 
 * Description: 从文件输入流加载properties
 *
 */
public class PropertiesFactory {

    /**
     * One resolver, created when the class loads, is shared by every call.
     */
    private static final DefaultEncryptPropertyResolver RESOLVER = new DefaultEncryptPropertyResolver();

    /**
     * 
     * Description: 加载properties文件并解密properties value
     * 
     * @param inputStream file inputStream
     * @return properties
     */
    public static Properties newDecryptedProperties(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream, "inputStream can not be null");

        Properties properties = new Properties();
        // Properties.load reads the stream but does not close it, so closing stays with the
        // caller.
        properties.load(inputStream);
        decryptPropertiesValue(properties);
        return properties;
    }

    private static void decryptPropertiesValue(Properties properties) {
        // Decrypted values are gathered here and applied after the loop with putAll, overwriting
        // the encrypted values under the same keys.
        Map<String, String> decryptProperties = new HashMap<>();
        // stringPropertyNames skips any entry whose key or value is not a String.
        Set<String> propertiesNames = properties.stringPropertyNames();
        for (String name : propertiesNames) {
            String val = properties.getProperty(name);
            if (EncryptionPropertyUtil.isEncryptValue(val)) {
                // EncryptionPropertyUtil reduces the marked value to its ciphertext before the
                // resolver decrypts it.
                String encryptVal = EncryptionPropertyUtil.getEncryptedValue(val, 4, 1);
                decryptProperties.put(name, RESOLVER.decrypt(encryptVal));
            }
        }
        properties.putAll(decryptProperties);
    }
}
