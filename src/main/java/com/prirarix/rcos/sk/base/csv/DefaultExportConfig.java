/*
 * Supplies the CsvConstants defaults, UTF-8 and a 1048576-character buffer, to CsvFactory's
 * config-based writers.
 */
package com.prirarix.rcos.sk.base.csv;

import java.nio.charset.Charset;

/**
 * Description: 导出CSV的默认配置
 *
 */
public class DefaultExportConfig implements ExportConfig {

    @Override
    public Charset encoding() {
        return CsvConstants.DEFAULT_CHAR_SET;
    }

    @Override
    public int bufferSize() {
        return CsvConstants.DEFAULT_BUFFER_SIZE;
    }
}
