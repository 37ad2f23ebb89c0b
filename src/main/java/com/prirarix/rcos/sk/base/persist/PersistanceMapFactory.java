/*
 * Creates PersistanceMap objects backed by one private HashMap class, which also implements the
 * writable interface. A snapshot is the Java serialization of that HashMap encoded with
 * Base64Util, and restoreFromString reverses both steps. newWritablePersistanceMap copies a map so
 * that writes to the copy do not change the source.
 */
package com.prirarix.rcos.sk.base.persist;

import com.prirarix.rcos.sk.base.crypto.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.springframework.util.Assert;

/**
 * Description: PersistanceMap 的创建工厂. 快照是 map 的 Java 序列化结果的 base64 字符串
 */
public final class PersistanceMapFactory {

    private PersistanceMapFactory() {
    }

    /**
     * 创建空的 map
     *
     * @return 空 map
     */
    public static PersistanceMap newPersistenceMap() {
        // The returned object is typed read-only, but its class is the same writable one used
        // everywhere here.
        return new HashPersistanceMap(new HashMap<>());
    }

    /**
     * 从快照字符串还原 map
     *
     * @param snapshot snapshotToString 的结果
     * @return 还原的 map
     */
    @SuppressWarnings("unchecked")
    public static PersistanceMap restoreFromString(String snapshot) {
        // A null snapshot fails here with IllegalArgumentException, before any decoding.
        Assert.notNull(snapshot, "snapshot is not null");
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64Util.decodeFromString(snapshot)))) {
            // Only IOException and ClassNotFoundException are turned into
            // IllegalArgumentException. A stream holding a type other than HashMap fails the cast
            // as ClassCastException instead.
            return new HashPersistanceMap((HashMap<String, Serializable>) in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("snapshot is invalid", e);
        }
    }

    /**
     * 复制出一个可写的 map, 原 map 不受其写入影响
     *
     * @param src 原 map
     * @return 可写的副本
     */
    public static WritablePersistanceMap newWritablePersistanceMap(PersistanceMap src) {
        // Accepts only maps made by this factory. null or any other implementation throws
        // IllegalArgumentException.
        Assert.isInstanceOf(HashPersistanceMap.class, src);
        // The HashMap copy constructor copies entries only, so the key and value objects are
        // shared with the source.
        return new HashPersistanceMap(new HashMap<>(((HashPersistanceMap) src).values));
    }

    private static final class HashPersistanceMap implements WritablePersistanceMap {

        private final HashMap<String, Serializable> values;

        private HashPersistanceMap(HashMap<String, Serializable> values) {
            this.values = values;
        }

        @Override
        public Serializable get(String key) {
            return values.get(key);
        }

        @Override
        public Serializable put(String key, Serializable value) {
            return values.put(key, value);
        }

        @Override
        public Serializable remove(String key) {
            return values.remove(key);
        }

        @Override
        public String snapshotToString() {
            // A value whose object graph cannot be serialized raises an IOException, which is
            // turned into IllegalStateException.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(values);
            } catch (IOException e) {
                throw new IllegalStateException("can not snapshot", e);
            }
            // Read after try-with-resources has closed the stream, so all buffered bytes have been
            // flushed into the array.
            return Base64Util.encodeToString(bytes.toByteArray());
        }
    }
}
