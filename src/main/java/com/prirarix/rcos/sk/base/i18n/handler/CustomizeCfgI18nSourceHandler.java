/*
 * Supplies message properties for a locale from .cfg files on the file system, searching a
 * directory tree named in configuration or a fixed default. For each locale, every file in the
 * tree whose name ends with the locale string plus .cfg is read as UTF-8 and merged into one
 * Properties object, which is then cached. The default locale is loaded during construction.
 * Lookups read the concurrent cache without locking and fall back to a synchronized load that
 * re-checks the cache, so each locale is built once. A key found in several files must carry the
 * same value there, or loading fails.
 */
package com.prirarix.rcos.sk.base.i18n.handler;

import com.prirarix.rcos.sk.base.config.ConfigFacadeHolder;
import com.prirarix.rcos.sk.base.config.ConfigLoaderInitializer;
import com.prirarix.rcos.sk.base.env.EnviromentType;
import com.prirarix.rcos.sk.base.i18n.MessageI18nSourceHandler;
import com.prirarix.rcos.sk.base.i18n.SkyEngineLocaleHolder;
import com.prirarix.rcos.sk.base.i18n.constant.MessageI18SourceConstants;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.util.Assert;

/**
 * Description: 自定义cfg配置文件国际化资源源实现
 * 
 */
public class CustomizeCfgI18nSourceHandler implements MessageI18nSourceHandler {

    private static final String DEFAULT_I18N_DIR = "/etc/rcos_global/errorcode";

    private static final String CUSTOMIZE_I18N_DIR_KEY = "customize.i18n.dir";

    private static final String FILE_SUFFIX = ".cfg";

    private static final Logger LOGGER = LoggerFactory.getLogger(CustomizeCfgI18nSourceHandler.class);

    /**
     * Holds the merged result per locale. It is a ConcurrentHashMap so that the unsynchronized
     * read in getPropertiesByLocale sees entries put by the synchronized loader.
     */
    private final Map<Locale, Properties> cacheMap = new ConcurrentHashMap<>();

    public CustomizeCfgI18nSourceHandler() {
        try {
            // Preloads the default locale, so missing or conflicting files fail at construction
            // instead of on the first lookup. The IOException is rethrown unchecked.
            loadI18nSource(SkyEngineLocaleHolder.getInstance().getLocale());
        } catch (IOException e) {
            throw new RuntimeException("加载自定义国际化配置文件异常.", e);
        }
    }

    /**
     * Reads the environment type on every call instead of caching it.
     */
    @Override
    public boolean allowKeyNotFound() {
        // 开发环境下允许key没有定义
        return ConfigLoaderInitializer.getEnviromentType() == EnviromentType.DEVELOP;
    }

    @Override
    public Properties getPropertiesByLocale(Locale locale) {
        Assert.notNull(locale, "locale cannot be null.");
        // Lock-free fast path. A miss falls through to loadI18nSource, which checks the cache
        // again under the lock.
        Properties properties = cacheMap.get(locale);

        if (properties != null) {
            return properties;
        }

        try {
            properties = loadI18nSource(locale);
        } catch (IOException e) {
            throw new RuntimeException("加载自定义国际化配置文件异常.", e);
        }
        return properties;
    }

    /**
     * 加锁加载并缓存，避免并发重复加载
     * 
     * @param locale locale
     * @return Properties
     * @throws IOException IOException
     */
    private synchronized Properties loadI18nSource(Locale locale) throws IOException {

        // Second check: another thread may have built this locale while this one waited for the
        // lock.
        Properties properties = cacheMap.get(locale);
        if (properties != null) {
            return properties;
        }

        final String i18nDir = getI18nDir();
        // 加载所有资源
        List<Resource> fileResourceList = new ArrayList<>();
        // A missing or empty directory leaves the list empty, so an empty Properties is cached and
        // returned instead of an error.
        loadAllFileResource(locale, i18nDir, fileResourceList);

        Properties finalProperties = new Properties();

        for (Resource resource : fileResourceList) {

            EncodedResource encodedResource = new EncodedResource(resource, MessageI18SourceConstants.UTF8);
            Properties fileProperties = PropertiesLoaderUtils.loadProperties(encodedResource);

            // Comparing before putAll catches a differing value instead of silently overwriting
            // it. This makes the result independent of file order, which File.list does not
            // define.
            checkPropertiesConflict(finalProperties, fileProperties);

            finalProperties.putAll(fileProperties);
        }

        // Published only after every file is merged, so readers never see a partial result.
        cacheMap.put(locale, finalProperties);
        return finalProperties;
    }

    private void checkPropertiesConflict(Properties cached, Properties loaded) {

        // There is nothing to compare when either side is empty, so the first file is taken as it
        // is.
        if (cached.isEmpty() || loaded.isEmpty()) {
            return;
        }

        for (Map.Entry<Object, Object> entry : loaded.entrySet()) {

            // Spring's Assert throws IllegalArgumentException naming the key.
            Assert.notNull(entry.getValue(), "empty value i18n key is not allowed:" + entry.getKey());

            String cachedValue = cached.getProperty(entry.getKey().toString());
            // A cached key with a blank value does not count as a conflict, so a later file may
            // replace it.
            if (StringUtils.isBlank(cachedValue)) {
                continue;
            }

            // Example: if a.cfg and b.cfg both give code.1=Disk full, loading passes. If b.cfg
            // gives code.1=Disk error instead, loading throws IllegalStateException naming code.1.
            if (!cachedValue.equals(entry.getValue().toString())) {
                LOGGER.error("conflict value is {} and {}", entry.getValue().toString(), cachedValue);
                throw new IllegalStateException("i18n key is conflict:" + entry.getKey().toString());
            }
        }
    }

    private String getI18nDir() {
        final String i18nDir = ConfigFacadeHolder.getFacade().read(CUSTOMIZE_I18N_DIR_KEY);
        // A blank or absent setting falls back to the default directory.
        return StringUtils.isBlank(i18nDir) ? DEFAULT_I18N_DIR : i18nDir;
    }

    /**
     * 递归加载资源
     * 
     * @param locale locale
     * @param dir 当前目录
     * @param fileResourceList fileResourceList
     */
    private void loadAllFileResource(Locale locale, String dir, List<Resource> fileResourceList) {

        File file = new File(dir);
        String[] fileNameList = file.list();

        if (ArrayUtils.isEmpty(fileNameList)) {
            return;
        }

        for (String fileName : fileNameList) {

            final String childName = dir + File.separator + fileName;

            // Subdirectories are walked depth-first into the same list, so matches from every
            // level end up together.
            if (new File(childName).isDirectory()) {
                loadAllFileResource(locale, childName, fileResourceList);
            }

            // Locale.toString joins language and country with an underscore, so for zh_CN a name
            // such as errors_zh_CN.cfg matches.
            if (fileName.endsWith(locale + FILE_SUFFIX)) {
                FileSystemResource fileSystemResource = new FileSystemResource(childName);
                fileResourceList.add(fileSystemResource);
            }
        }
    }

}
