/*
 * Keeps an in-memory Properties copy of one existing file and writes it back on request. The
 * constructor checks that the path names a regular file, then reload fills the prop map. Getters
 * and mutators act only on that map, and nothing reaches disk until store rewrites the whole file.
 * reload and store may be called in any order; store is the only synchronized method.
 */
package com.prirarix.rcos.sk.base.util;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.util.Assert;

/**
 * Description: storage
 *
 */
public class PropertiesStorage {

    private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesStorage.class);

    /**
     * Created once and afterwards only refilled or edited, so the same map instance serves the
     * object across reloads.
     */
    private final Properties prop;

    private final String filePath;

    public PropertiesStorage(String propertyFilePath) {
        Assert.hasText(propertyFilePath, "propertyFilePath can not be null or empty");
        checkIsFile(propertyFilePath);
        prop = new Properties();
        filePath = propertyFilePath;
        // Loading in the constructor means a readable but malformed file makes construction fail
        // with IllegalStateException.
        reload();
    }

    public void reload() {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            bufferedInputStream = new BufferedInputStream(inputStream);
            // Reading into a separate Properties first means a failed read leaves the current
            // entries untouched. The clear and putAll happen only after a complete load.
            Properties loaded = new Properties();
            loaded.load(bufferedInputStream);
            prop.clear();
            prop.putAll(loaded);
        } catch (Exception e) {
            // Any failure, including a file removed after construction, is rethrown as
            // IllegalStateException carrying the path.
            throw new IllegalStateException("can not load Resource! filePath=" + filePath, e);
        } finally {
            // The two streams are closed independently, and each close error is logged rather than
            // rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOGGER.error("inputStream close error! " + e);
                }
            }

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    LOGGER.error("bufferInputStream close error! " + e);
                }
            }

        }
    }

    /**
     *
     * @param key
     *            key值
     * @return String value值
     */
    public String getValue(String key) {
        Assert.notNull(key, "key can not be null");
        // Returns null when the key is absent.
        return prop.getProperty(key);
    }

    /**
     *
     * @param key
     *            key值
     * @return true:项目配置文件中包含key
     */
    public boolean containsKey(String key) {
        Assert.notNull(key, "key can not be null");
        return prop.containsKey(key);
    }

    /**
     *
     * @param key
     *            key值
     * @param defaultValue
     *            默认值
     * @return String value值
     */
    public String getValue(String key, String defaultValue) {
        Assert.notNull(key, "key can not be null");
        Assert.notNull(defaultValue, "defaultValue can not be null");
        return prop.getProperty(key, defaultValue);
    }

    /**
     * @param key
     *            String key值
     * @return int 返回整型值
     */
    public int getIntValue(String key) {
        Assert.hasText(key, "key can not be blank");
        // A missing key passes null to Integer.parseInt, which throws NumberFormatException, as a
        // non-numeric value does.
        return Integer.parseInt(getValue(key));
    }

    /**
     * @param key
     *            String key值
     * @return boolean 返回boolean值
     */
    public boolean getBooleanValue(String key) {
        Assert.hasText(key, "key can not be blank");
        // Only a value equal to true, ignoring case, gives true. A missing key or any other text
        // gives false.
        return Boolean.parseBoolean(getValue(key));
    }

    /**
     * 设置指定值
     *
     * @param key
     *            String key值
     * @param value
     *            String value值
     */
    public void setValue(String key, String value) {
        Assert.notNull(key, "key can not be null");
        Assert.notNull(value, "value can not be null");
        prop.setProperty(key, value);
    }

    /**
     * @param key
     *            String key值
     */
    public void remove(String key) {
        Assert.notNull(key, "key can not be null");
        prop.remove(key);
    }

    /**
     * Properties.put
     *
     * @param key
     *            String key值
     * @param value
     *            Object 对象引用
     */
    public void put(String key, Object value) {
        Assert.notNull(key, "key can not be null");
        Assert.notNull(value, "Object can not be null");
        // Any object is accepted, but Properties.store refuses non-String keys or values. Such an
        // entry therefore makes store fail with IOException.
        prop.put(key, value);
    }

    /**
     * Properties.clear()
     */
    public void clear() {
        prop.clear();
    }

    /**
     * Properties.store
     *
     */
    public synchronized void store() throws IOException {
        FileOutputStream out = null;

        try {
            // Opening the stream truncates the file, and then the whole map is written with an
            // empty comment. flush and fd.sync force the bytes to the device before close, so a
            // normal return means the data reached storage.
            out = new FileOutputStream(filePath);
            FileDescriptor fd = out.getFD();
            prop.store(out, "");
            out.flush();
            fd.sync();
        } catch (Exception ex) {
            // Any failure, including a ClassCastException from a non-String entry, is wrapped in
            // an IOException that names the file.
            throw new IOException("write to file error!file=" + filePath, ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    LOGGER.error("out close error!" + ex.getMessage());
                }
            }
        }

    }

    private void checkIsFile(String propertyFilePath) {
        Assert.notNull(propertyFilePath, "filePath can not be null");
        File file = new File(propertyFilePath);
        // Checks only that the path exists and is a regular file; whether it is readable is
        // discovered by reload.
        if (!file.exists()) {
            throw new IllegalStateException(propertyFilePath + " is not exist");
        }

        if (!file.isFile()) {
            throw new IllegalStateException(propertyFilePath + " is not a file");
        }

    }
}
