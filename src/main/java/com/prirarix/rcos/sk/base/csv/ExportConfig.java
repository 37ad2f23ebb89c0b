package com.prirarix.rcos.sk.base.csv;

import java.nio.charset.Charset;

/**
 * Description: CSV导出配置接口
 *
 */
public interface ExportConfig {

    /**
     * 返回文件字符编码
     *
     * @return 返回字符编码格式
     */
    Charset encoding();

    /**
     * 写入缓冲区大小
     *
     * @return 返回缓冲区大小
     */
    int bufferSize();
}
