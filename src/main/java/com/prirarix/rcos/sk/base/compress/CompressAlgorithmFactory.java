/*
 * Returns a compression algorithm for a given type from a table that is built once when the class
 * loads. In that table only GZIP is mapped to an implementation.
 */
package com.prirarix.rcos.sk.base.compress;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * Description: 压缩、解压缩算法工厂
 */
public class CompressAlgorithmFactory {

    /**
     * The map is made unmodifiable after the static setup, and every caller gets the same
     * instance, so an implementation must not keep per-call state.
     */
    private static final Map<CompressType, CompressAlgorithm> MAP;

    static {
        Map<CompressType, CompressAlgorithm> map = Maps.newHashMap();
        map.put(CompressType.GZIP, new GzipCompressAlgorithm());

        MAP = Collections.unmodifiableMap(map);
    }

    private CompressAlgorithmFactory() {

    }

    /**
     * 获取压缩算法
     *
     * @param compressType 压缩算法类型Type
     * @return 算法
     */
    public static CompressAlgorithm newCompressAlgorithm(CompressType compressType) {
        // A null type fails here with IllegalArgumentException, before the lookup runs.
        Assert.notNull(compressType, "compressType is not null");

        CompressAlgorithm algorithm = MAP.get(compressType);
        if (algorithm == null) {
            // A CompressType value that has no entry in the table ends up here.
            throw new UnsupportedOperationException("不支持压缩算法：" + compressType);
        }
        return algorithm;
    }
}
