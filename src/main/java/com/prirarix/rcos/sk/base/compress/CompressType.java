package com.prirarix.rcos.sk.base.compress;

/**
 * Description: 压缩算法类型
 */
public enum CompressType {
    /**
     * GZIP压缩算法
     */
    GZIP
}
