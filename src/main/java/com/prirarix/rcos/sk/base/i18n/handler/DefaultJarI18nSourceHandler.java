/*
 * Supplies message properties for a locale from messages files bundled on the classpath.
 * Construction scans every classpath root for files under an i18N folder and keeps those whose
 * path fits the naming rule. It records the locale parsed from each name and preloads the default
 * locale. A lookup first requires the locale to be both known to the JDK and among the recorded
 * ones. It then returns the cached Properties or builds them from every recorded file of that
 * locale, read as UTF-8, with braces validated and repeated keys across files rejected. Missing
 * keys are never allowed.
 */
package com.prirarix.rcos.sk.base.i18n.handler;

import com.prirarix.rcos.sk.base.i18n.MessageI18nSourceHandler;
import com.prirarix.rcos.sk.base.i18n.SkyEngineLocaleHolder;
import com.prirarix.rcos.sk.base.i18n.checker.MessageI18nSourceChecker;
import com.prirarix.rcos.sk.base.i18n.constant.MessageI18SourceConstants;
import com.prirarix.rcos.sk.base.i18n.util.I18nFile;
import com.prirarix.rcos.sk.base.i18n.util.MessageFileUtil;
import com.prirarix.rcos.sk.base.io.IoUtil;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.Assert;

/**
 * 
 * Description: 默认的本地化资源
 *
 */
public class DefaultJarI18nSourceHandler implements MessageI18nSourceHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultJarI18nSourceHandler.class);

    /**
     * Locales for which at least one accepted file was found; verifyLocale rejects any other.
     */
    private final Set<Locale> localeSet;

    /**
     * Every accepted file for all locales; each load filters this set by locale.
     */
    private final Set<Resource> resourceSet;

    /**
     * Plain HashMap, touched only from the constructor and synchronized methods; filled one locale
     * at a time by loadPropertiesLocaleMap.
     */
    private final Map<Locale, Properties> cacheMap;

    public DefaultJarI18nSourceHandler() {
        localeSet = new HashSet<>();
        resourceSet = new HashSet<>();
        cacheMap = new HashMap<>();
        try {
            init();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public synchronized Properties getPropertiesByLocale(Locale locale) throws IOException {
        Assert.notNull(locale, "locale is null");
        // Checked before the cache, so an unsupported locale always fails with
        // IllegalStateException.
        verifyLocale(locale);
        Properties properties = cacheMap.get(locale);
        if (properties != null) {
            return properties;
        }
        // Runs only on a cache miss. Loading a locale a second time would fail, because
        // checkRepeatKey would find every key already present.
        loadMessagesFile(locale);
        properties = cacheMap.get(locale);
        // Null here means no file for the locale was loaded; Spring's Assert then throws
        // IllegalArgumentException.
        Assert.notNull(properties, "语言[" + locale + "]对应的国际化文件不存在");
        return properties;
    }

    @Override
    public boolean allowKeyNotFound() {
        return false;
    }

    /**
     * 初始化
     *
     * @throws IOException IOException
     */
    private void init() throws IOException {
        Locale locale = SkyEngineLocaleHolder.getInstance().getLocale();
        // Resources must be collected first, because loadMessagesFile reads only from resourceSet.
        addI18nResources();
        loadMessagesFile(locale);
    }

    private void addI18nResources() {
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        Resource[] resources = null;
        try {
            // The classpath*: prefix searches every classpath root, including jars, so several
            // modules can add files for the same locale.
            resources = resolver.getResources("classpath*:/" + MessageI18SourceConstants.DEFAULT_I18N_RESOURCE_PATTERN);
            for (Resource resource : resources) {
                String scanResource = resource.getURL().getPath();
                if (MessageFileUtil.isMessagesFileMatch(scanResource)) {
                    resourceSet.add(resource);
                    // 解析语言环境
                    I18nFile i18nFile = MessageFileUtil.parseI18nFile(scanResource.substring(scanResource.lastIndexOf(MessageI18SourceConstants.I18N)));
                    localeSet.add(i18nFile.getLocale());
                } else {
                    LOGGER.debug("扫描到的properties资源文件[{}]不是规范的国际化资源文件", scanResource);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("I/O failure during properties file scanning", e);
        }
    }

    private void verifyLocale(Locale locale) {
        // The loop does not stop at a match; the result is just whether any JDK locale equals the
        // argument.
        Locale[] localeArray = Locale.getAvailableLocales();
        boolean isExist = false;
        for (Locale item : localeArray) {
            if (item.equals(locale)) {
                isExist = true;
            }
        }

        if (!isExist) {
            throw new IllegalStateException(
                    "locale is not available, locale language is : " + locale.getLanguage() + ", locale country is : " + locale.getCountry());
        }

        if (!localeSet.contains(locale)) {
            throw new IllegalStateException(
                    "locale is not in range, locale language is : " + locale.getLanguage() + ", locale country is : " + locale.getCountry());
        }

    }

    /**
     * 加锁加载，避免并发重复加载
     *
     * @param locale 语言环境
     * @throws IOException IOException
     */
    private synchronized void loadMessagesFile(Locale locale) throws IOException {
        for (Resource item : resourceSet) {
            InputStream in = null;
            try {
                // Rebuilds an i18N-relative path from the file name alone, so parsing matches the
                // scan. Every file whose parsed locale differs is skipped with a warning.
                if (!isI18nMessagesFileRight(locale, MessageI18SourceConstants.I18N + "/" + item.getFilename())) {
                    LOGGER.warn("文件[{}]不是规范的国际化资源文件", item.getURL().getPath());
                    continue;
                }
                in = item.getInputStream();
                // 生成的properties对象
                loadPropertiesLocaleMap(locale, in, item.getURL().getPath());
            } finally {
                // Closed in finally even when a check throws, though closing the reader that wraps
                // it may already have closed it.
                IoUtil.closeQuietly(in);
            }
        }
    }

    private boolean isI18nMessagesFileRight(Locale locale, String filePath) {
        I18nFile i18nFile = MessageFileUtil.parseI18nFile(filePath);
        if (!locale.equals(i18nFile.getLocale())) {
            return false;
        }
        return true;
    }

    private void loadPropertiesLocaleMap(Locale locale, InputStream in, String filePath) throws IOException {

        // Accumulates into the locale's existing Properties, so each file is checked against all
        // files of that locale read before it.
        Properties cacheProp = cacheMap.get(locale);

        if (cacheProp == null) {
            cacheProp = new Properties();
        }

        // 生成的properties对象
        Properties tmpProp = new Properties();
        InputStreamReader inputStreamReader = null;
        try {
            // Read through a UTF-8 reader because Properties.load on a raw stream assumes
            // ISO-8859-1.
            inputStreamReader = new InputStreamReader(in, MessageI18SourceConstants.UTF8);
            // 生成的properties对象
            tmpProp.load(inputStreamReader);

        } finally {
            IoUtil.closeQuietly(inputStreamReader);
        }

        MessageI18nSourceChecker.checkPropValue(tmpProp);
        // Repeats are checked per locale, so the same key in files of different locales is fine.
        // HashSet iteration order decides which file gets named in the error.
        MessageI18nSourceChecker.checkRepeatKey(cacheProp, tmpProp, filePath);
        cacheProp.putAll(tmpProp);
        // Re-putting the same object after later files changes nothing; the put matters only after
        // the first file, when a new Properties was created.
        cacheMap.put(locale, cacheProp);

    }

}
