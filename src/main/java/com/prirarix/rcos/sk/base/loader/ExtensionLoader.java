/*
 * Finds the named implementations of one interface by reading every registration file for it on
 * the class path when the loader is built. It then resolves a class the first time a name is asked
 * for, and creates one shared instance per name. getExtensionLoader keeps one loader per
 * interface. getExtension goes through getExtensionClass, which checks the class against the
 * interface before any instance is made. The registration maps are fixed after construction, so
 * files added later are not seen.
 */
package com.prirarix.rcos.sk.base.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;

/**
 * Description: 具名扩展加载器. 每个扩展接口的实现登记在类路径的 META-INF/sk/extensions/接口全名 文件中,
 * 每行一个 "名字=实现类全名" ('#' 之后为注释), 名为 "default" 的是默认扩展. 同名扩展只创建一个实例.
 *
 * @param <T> 扩展接口
 */
public final class ExtensionLoader<T> {

    /**
     * 扩展登记文件所在目录
     */
    public static final String EXTENSION_DIRECTORY = "META-INF/sk/extensions/";

    /**
     * 默认扩展的名字
     */
    public static final String DEFAULT_EXTENSION_NAME = "default";

    /**
     * One loader per interface, shared by all threads.
     */
    private static final Map<Class<?>, ExtensionLoader<?>> LOADERS = new ConcurrentHashMap<>();

    private final Class<T> type;

    /**
     * 名字 -> 实现类全名, 保持登记顺序
     */
    private final Map<String, String> extensionClassNames;

    /**
     * Cache of resolved classes. It is filled without a lock, but two threads resolving the same
     * name through the same class loader store the same Class.
     */
    private final Map<String, Class<?>> extensionClasses = new ConcurrentHashMap<>();

    /**
     * Holds the single instance for each name; all writes happen under the lock on this map.
     */
    private final Map<String, T> extensionInstances = new ConcurrentHashMap<>();

    private ExtensionLoader(Class<T> type) {
        this.type = type;
        // Reading the files in the constructor means a bad or unreadable file makes
        // getExtensionLoader itself throw IllegalStateException.
        this.extensionClassNames = Collections.unmodifiableMap(loadExtensionClassNames(type));
    }

    /**
     * 获取扩展接口的加载器
     *
     * @param type 扩展接口
     * @param <T> 扩展接口类型
     * @return 加载器 (每个接口一个)
     */
    @SuppressWarnings("unchecked")
    public static <T> ExtensionLoader<T> getExtensionLoader(Class<T> type) {
        Assert.notNull(type, "extension type is null.");
        ExtensionLoader<?> loader = LOADERS.get(type);
        // Two threads may both build a loader here. putIfAbsent keeps the first one, and reading
        // the map again makes both threads return that same one.
        if (loader == null) {
            LOADERS.putIfAbsent(type, new ExtensionLoader<>(type));
            loader = LOADERS.get(type);
        }
        return (ExtensionLoader<T>) loader;
    }

    /**
     * 获取具名扩展的实例, 同名只创建一次
     *
     * @param name 扩展名
     * @return 扩展实例
     */
    public T getExtension(String name) {
        Assert.hasText(name, "extension name is blank.");
        T instance = extensionInstances.get(name);
        if (instance != null) {
            return instance;
        }
        // One lock covers every name, so instances are created one at a time. The second lookup
        // inside the lock stops a thread that waited from creating a duplicate.
        synchronized (extensionInstances) {
            instance = extensionInstances.get(name);
            if (instance == null) {
                Class<?> extensionClass = getExtensionClass(name);
                try {
                    // Needs a no-argument constructor that can be called. A missing, inaccessible
                    // or throwing constructor is reported as IllegalStateException with the name
                    // and class.
                    instance = type.cast(extensionClass.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("can not create extension " + name + " of " + type.getName()
                            + ": " + extensionClass.getName(), e);
                }
                extensionInstances.put(name, instance);
            }
        }
        return instance;
    }

    /**
     * 获取默认扩展 (名为 "default") 的实例
     *
     * @return 默认扩展实例
     */
    public T getDefaultExtension() {
        return getExtension(DEFAULT_EXTENSION_NAME);
    }

    /**
     * 获取具名扩展的实现类
     *
     * @param name 扩展名
     * @return 实现类
     */
    public Class<?> getExtensionClass(String name) {
        Assert.hasText(name, "extension name is blank.");
        Class<?> extensionClass = extensionClasses.get(name);
        if (extensionClass != null) {
            return extensionClass;
        }
        String className = extensionClassNames.get(name);
        // An unknown name fails here, and the message includes the file the name was expected in.
        if (className == null) {
            throw new IllegalStateException("no extension named " + name + " of " + type.getName() + " in "
                    + EXTENSION_DIRECTORY + type.getName());
        }
        try {
            // Passing true runs the class's static initializers now, using the interface's own
            // class loader.
            extensionClass = Class.forName(className, true, classLoader(type));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("extension class not found: " + className, e);
        }
        // Without this check, a listed class that does not implement the interface would fail
        // later at type.cast.
        Assert.state(type.isAssignableFrom(extensionClass), extensionClass.getName() + " is not a " + type.getName());
        extensionClasses.put(name, extensionClass);
        return extensionClass;
    }

    /**
     * 判断是否登记了该名字的扩展
     *
     * @param name 扩展名
     * @return true 登记了
     */
    public boolean isExtensionExists(String name) {
        // Only checks registration; a registered name whose class is missing still returns true.
        return name != null && extensionClassNames.containsKey(name);
    }

    /**
     * 获取登记的全部扩展名, 按登记顺序
     *
     * @return 扩展名集合
     */
    public Set<String> getLoadedExtensions() {
        // Returns a read-only copy, so callers see names in file order and cannot change the
        // loader.
        return Collections.unmodifiableSet(new LinkedHashSet<>(extensionClassNames.keySet()));
    }

    private static ClassLoader classLoader(Class<?> type) {
        // Classes from the bootstrap loader have a null class loader, so this falls back to the
        // loader of this class.
        return type.getClassLoader() != null ? type.getClassLoader() : ExtensionLoader.class.getClassLoader();
    }

    private static Map<String, String> loadExtensionClassNames(Class<?> type) {
        Map<String, String> classNames = new LinkedHashMap<>();
        String fileName = EXTENSION_DIRECTORY + type.getName();
        try {
            // getResources returns every jar's copy of the file, so registrations from several
            // jars are merged.
            Enumeration<URL> urls = classLoader(type).getResources(fileName);
            while (urls.hasMoreElements()) {
                readFile(urls.nextElement(), classNames);
            }
        } catch (IOException e) {
            throw new IllegalStateException("can not read " + fileName, e);
        }
        return classNames;
    }

    private static void readFile(URL url, Map<String, String> classNames) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Everything after the first '#' is dropped. For example, "default = com.a.Impl #
                // main" becomes "default = com.a.Impl", giving the name default and the class
                // com.a.Impl.
                int comment = line.indexOf('#');
                if (comment >= 0) {
                    line = line.substring(0, comment);
                }
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                int eq = line.indexOf('=');
                // eq > 0 requires a non-empty name. A line such as "=com.a.Impl", or one with no
                // '=', throws and stops loading.
                Assert.state(eq > 0, "bad extension line in " + url + ": " + line);
                // 先登记的名字优先
                classNames.putIfAbsent(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }
}
