/*
 * Extends the key-lookup facade with prefix queries, array reads, bean binding and Properties
 * export, each memoized in a Guava LoadingCache that expires 15 minutes after last access. The
 * caches build on each other: removePrefixMapCache is derived from prefixMapCache, and array and
 * bean reads are derived from removePrefixMapCache. All of them read getLoadedConfigMap. Nothing
 * here clears the caches when a new source is injected, so entries computed earlier stay until
 * they expire.
 */
package com.prirarix.rcos.sk.base.config.impl;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Maps;
import com.prirarix.rcos.sk.base.util.StringUtils;
import com.prirarix.rcos.sk.base.validation.BeanValidationUtil;

import java.beans.PropertyEditorSupport;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * 配置加载器中间层，提供对外接口
 * 
 */
public class ConfigFacadeImpl extends DefaultConfigFacadeImpl {

    /**
     * Maps a prefix to the entries whose full key starts with that prefix plus '.', with the keys
     * left unchanged.
     */
    private final LoadingCache<String, Map<String/* key */, String /* value */>> prefixMapCache =
            CacheBuilder.newBuilder().expireAfterAccess(15, TimeUnit.MINUTES).build(new PrefixMapCacheCacheLoader());

    /**
     * Maps a prefix to the same entries with the prefix and its dot removed, for example prefix
     * "db" turns "db.url" into "url".
     */
    private final LoadingCache<String, Map<String/* removedKey */, String /* value */>> removePrefixMapCache =
            CacheBuilder.newBuilder().expireAfterAccess(15, TimeUnit.MINUTES).build(new RemovePrefixMapCacheCacheLoader());

    /**
     * Maps a prefix to values ordered by the numeric suffix of their keys.
     */
    private final LoadingCache<String, String[]> arrayValueMapCache =
            CacheBuilder.newBuilder().expireAfterAccess(15, TimeUnit.MINUTES).build(new ArrayValueMapCacheLoader());


    /**
     * Only ever holds a single entry, under a constant key.
     */
    private final LoadingCache<String, Properties> propertiesCache =
            CacheBuilder.newBuilder().expireAfterAccess(15, TimeUnit.MINUTES).build(new PropertiesCacheLoader());

    @Override
    public <T> T readBean(String prefix, Class<T> beanClass) {
        Assert.hasText(prefix, "prefix is not empty");
        Assert.notNull(beanClass, "beanClass is not null");
        checkPrefix(prefix);

        // The stripped keys become bean property paths, so "db.pool.size" under prefix "db" binds
        // to pool.size.
        Map<String/* removedKey */, String /* value */> removedPrefixMap = removePrefixMapCache.getUnchecked(prefix);

        // No keys under the prefix yields null rather than a bean with default values.
        if (CollectionUtils.isEmpty(removedPrefixMap)) {
            return null;
        }

        MutablePropertyValues mutablePropertyValues = new MutablePropertyValues().addPropertyValues(removedPrefixMap);
        try {
            // The bean class needs an accessible no-argument constructor.
            T bean = beanClass.newInstance();
            BeanWrapper beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
            // Date properties take epoch milliseconds as text, for example "0" gives
            // 1970-01-01T00:00:00Z; non-numeric text throws NumberFormatException.
            beanWrapper.registerCustomEditor(Date.class, new PropertyEditorSupport() {

                @Override
                public void setAsText(String text) throws IllegalArgumentException {
                    Assert.hasText(text, "text is not empty");
                    super.setValue(new Date(Long.valueOf(text)));
                }
            });
            // Nested objects that are null are created on demand, so a path like pool.size works
            // even when pool starts as null.
            beanWrapper.setAutoGrowNestedPaths(true);
            // Keys with no matching property are ignored, but values that fail conversion throw.
            beanWrapper.setPropertyValues(mutablePropertyValues, true, false);

            // 添加bean的校验功能（使用值校验注解）
            BeanValidationUtil.validateBean(beanClass, bean);

            return bean;
        } catch (Exception e) {
            // Any exception from instantiation, binding or validation surfaces wrapped in a
            // RuntimeException.
            throw new RuntimeException("将全局配置解析为bean时出现异常", e);
        }
    }

    @Override
    public Map<String, String> readByPrefix(String prefix) {
        Assert.hasText(prefix, "prefix is not empty");
        checkPrefix(prefix);
        // Returns the cached unmodifiable map, with keys that still carry the prefix.
        return prefixMapCache.getUnchecked(prefix);
    }

    @Override
    public String[] readArray(String prefix) {
        Assert.hasText(prefix, "key is not empty");
        checkPrefix(prefix);
        String[] array = arrayValueMapCache.getUnchecked(prefix);
        // Returns a copy, so callers cannot change the cached array.
        return Arrays.copyOf(array, array.length);
    }


    @Override
    public Properties toProperties() {
        // The argument only selects the single cache entry, so every caller gets the same cached
        // Properties instance until it expires.
        return propertiesCache.getUnchecked("XXX");
    }

    private final class ArrayValueMapCacheLoader extends CacheLoader<String, String[]> {

        @Override
        public String[] load(String prefix) throws Exception {
            Assert.hasText(prefix, "key is not empty");

            Map<String/* removedKey */, String/* value */> removedKeyMap = removePrefixMapCache.getUnchecked(prefix);

            if (CollectionUtils.isEmpty(removedKeyMap)) {
                return new String[0];
            }

            // The TreeMap sorts by numeric index, not by string, so keys "1", "2" and "10" give
            // [v1, v2, v10]; gaps are not filled, and the array length equals the number of
            // entries.
            Map<Integer, String> indexValueMap = Maps.newTreeMap();

            for (Map.Entry<String, String> entry : removedKeyMap.entrySet()) {
                try {
                    // Keys are treated as 1-based, so "1" goes first and "0" becomes -1, which
                    // also sorts first. A non-numeric or nested key such as "1.x" throws
                    // NumberFormatException, a subclass of IllegalArgumentException, and it is
                    // rethrown with the full key.
                    int intKey = Integer.parseInt(entry.getKey()) - 1;
                    indexValueMap.put(intKey, entry.getValue());
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException(
                            "前缀为[" + prefix + "]的配置参数[" + prefix + "." + entry.getKey() + "]不是数组元素", e);
                }

            }

            return indexValueMap.values().toArray(new String[indexValueMap.size()]);
        }

    }

    private final class PrefixMapCacheCacheLoader extends CacheLoader<String, Map<String, String>> {

        @Override
        public Map<String, String> load(String prefix) throws Exception {
            Assert.hasText(prefix, "prefix is not empty");
            // Appending the dot stops prefix "db" from matching "dbx.url".
            String prefixWithConfigSplit = prefix + CONFIG_SPLIT;

            Map<String, String> resultMap = Maps.newHashMap();

            // Each cache miss scans the whole loaded map.
            for (Map.Entry<String, String> item : getLoadedConfigMap().entrySet()) {
                if (!item.getKey().startsWith(prefixWithConfigSplit)) {
                    continue;
                }
                resultMap.put(item.getKey(), item.getValue());
            }

            return Collections.unmodifiableMap(resultMap);
        }
    }

    private final class RemovePrefixMapCacheCacheLoader extends CacheLoader<String, Map<String, String>> {

        @Override
        public Map<String, String> load(String prefix) throws Exception {
            Assert.hasText(prefix, "prefix is not empty");
            String prefixWithConfigSplit = prefix + CONFIG_SPLIT;

            Map<String/* key */, String /* value */> prefixMap = prefixMapCache.getUnchecked(prefix);

            Map<String, String> resultMap = Maps.newHashMap();
            for (Map.Entry<String, String> item : prefixMap.entrySet()) {
                // Entries whose key equals the prefix text are left out.
                if (StringUtils.equals(item.getKey(), prefix)) {
                    continue;
                }

                // Removes the prefix and its dot, for example "db.url" with prefix "db" has 3
                // characters removed, leaving "url".
                resultMap.put(item.getKey().substring(prefixWithConfigSplit.length()), item.getValue());
            }

            return resultMap;
        }

    }

    private final class PropertiesCacheLoader extends CacheLoader<String/* key */, Properties> {

        private static final String KEY = "XXX";

        @Override
        public Properties load(String key) throws Exception {
            // Builds a new Properties from the current loaded map each time the cache entry is
            // loaded.
            Properties properties = new Properties();
            for (Map.Entry<String, String> entry : getLoadedConfigMap().entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }

            return properties;
        }

    }

}
