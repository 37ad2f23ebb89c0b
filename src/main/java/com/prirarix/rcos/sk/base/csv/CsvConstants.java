/*
 * Shared CSV defaults: a 1048576-character writer buffer and UTF-8.
 */
package com.prirarix.rcos.sk.base.csv;

import java.nio.charset.Charset;

/**
 * Description: 存放 CSV顶层常用常量
 *
 */
interface CsvConstants {

    int DEFAULT_BUFFER_SIZE = 1048576;

    Charset DEFAULT_CHAR_SET = Charset.forName("UTF-8");

}
