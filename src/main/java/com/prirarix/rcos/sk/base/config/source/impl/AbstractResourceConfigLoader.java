/*
 * Template for file-based loaders: a subclass supplies resources through loadResources, and load
 * reads each one as UTF-8 properties, merges them and decrypts the values flagged as encrypted
 * before returning a plain string map. Merge order follows the resource array, so a key in a later
 * resource overrides the same key in an earlier one. A null or empty array yields an immutable
 * empty map, while anything else yields a new mutable HashMap.
 */
package com.prirarix.rcos.sk.base.config.source.impl;

import com.google.common.collect.Maps;
import com.prirarix.rcos.sk.base.config.ConfigInitializerContext;
import com.prirarix.rcos.sk.base.config.source.ConfigLoader;
import com.prirarix.rcos.sk.base.jasypt.DefaultEncryptPropertyResolver;
import com.prirarix.rcos.sk.base.jasypt.EncryptPropertyResolver;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.base.util.EncryptionPropertyUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.util.Assert;

/**
 * 
 * Description: 从resource文件加载配置
 *
 */
public abstract class AbstractResourceConfigLoader implements ConfigLoader {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractResourceConfigLoader.class);
    
    @Override
    public Map<String, String> load(ConfigInitializerContext context) {
        Assert.notNull(context, "context cannot be null.");
        Resource[] resources = loadResources(context);
        // Null and empty arrays are treated alike; Collections.emptyMap() is immutable, unlike the
        // map readResouces builds.
        if (ArrayUtils.isEmpty(resources)) {
            return Collections.emptyMap();
        }
        return readResouces(resources);
    }
    
    private Map<String,String> readResouces(Resource[] resources) {
        Map<String , String> map = Maps.newHashMap();
        if (ArrayUtils.isEmpty(resources)) {
            return map;
        }
        // Each resource is merged with putAll, so if the first file has a=1 and the second a=2,
        // the result holds a=2.
        Properties properties = new Properties();
        for (int i = 0; i < resources.length; i++) {
            Resource resource = resources[i];
            // Files are decoded as UTF-8 whatever the platform default is, unlike
            // Properties.load(InputStream), which uses ISO-8859-1.
            EncodedResource encodedRes = new EncodedResource(resource, "utf-8");        
            Properties temp = resourceToProperties(encodedRes);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("路径["+encodedRes+"]加载到的配置信息如下：["+temp+"]");
            }
            properties.putAll(temp);
        }
        // A new resolver is created on every load call and used for all merged values.
        DefaultEncryptPropertyResolver resolver = new DefaultEncryptPropertyResolver();
        for (Entry<Object, Object> entry : properties.entrySet()) {
            // Every value passes through decryptProperties; toString on key and value is safe from
            // null because Properties, a Hashtable, holds no null keys or values.
            String value = decryptProperties(entry.getValue().toString(), resolver);
            map.put(entry.getKey().toString(), value);
            
        }
        return map;
    }


    private String decryptProperties(String val, EncryptPropertyResolver resolver) {
        return EncryptionPropertyUtil.isEncryptValue(val) ? decryptValue(val, resolver) : val;
    }

    private String decryptValue(String val, EncryptPropertyResolver resolver) {
        String encryptVal = EncryptionPropertyUtil.getEncryptedValue(val, 4, 1);
        String decryptVal = resolver.decrypt(encryptVal);
        return decryptVal;
    }

    /**
     * Subclasses may override how a single resource is parsed; an IOException becomes an unchecked
     * RuntimeException and aborts the whole load.
     */
    protected Properties resourceToProperties(EncodedResource encodedRes) {
        try {
            return PropertiesLoaderUtils.loadProperties(encodedRes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 
     * Description: 给定上下文，加载文件资源
     * 
     * @param context 初始化类加载器上下文。不为null。
     * @return 资源
     */
    protected abstract Resource[] loadResources(ConfigInitializerContext context);
}
