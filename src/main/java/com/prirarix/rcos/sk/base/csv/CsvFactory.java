package com.prirarix.rcos.sk.base.csv;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.springframework.util.Assert;

/**
 * Description: 获取CSV 写对象
 *
 */
public class CsvFactory {

    private CsvFactory() {
    }

    /**
     * 创建 {@link CsvWriter }
     * @param out out对象
     * @return 返回 {@link  CsvWriter} 对象
     * @throws IOException 写出错误时返回
     */
    public static CsvWriter createWriter(Appendable out) throws IOException {
        Assert.notNull(out, "out is not null");

        return new CsvWriter(out);
    }

    /**
     * 创建 {@link  CsvWriter } 对象
     * @param csvFile CSV文件
     * @return  返回写对象
     * @throws IOException 写出错误时返回
     */
    public static CsvWriter createWriter(File csvFile) throws IOException {
        Assert.notNull(csvFile, "csvFile is not null");

        // Checked before exists() because a directory also exists, and this case gets its own
        // message.
        if (csvFile.isDirectory()) {
            throw new IllegalArgumentException(
                    "[" + csvFile.getPath() + "]是一个目录，请检查文件路径");
        }

        // Existing files are refused, so nothing is ever overwritten. FileOutputStream below
        // creates the file, and a missing parent directory fails with FileNotFoundException.
        if (csvFile.exists()) {
            throw new IllegalArgumentException(
                    "文件[" + csvFile.getPath() + "]已存在，请使用未创建的文件路径");
        }

        // Uses the same UTF-8 charset and 1 MiB buffer as DefaultExportConfig. Output stays
        // buffered until flushed, so the returned writer has to be closed for the file to be
        // complete.
        Appendable out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csvFile),
                CsvConstants.DEFAULT_CHAR_SET), CsvConstants.DEFAULT_BUFFER_SIZE);
        return createWriter(out);
    }

    /**
     * 创建 {@link CsvWriter} 对象
     * @param csvFile csv文件
     * @param config 配置 {@link ExportConfig }
     * @return 返回写对象
     * @throws IOException 写出错误时返回
     *
     */
    public static CsvWriter createWriter(File csvFile, ExportConfig config)
            throws IOException {
        Assert.notNull(csvFile, "csvFile is not null");
        Assert.notNull(config, "config is not null");
        Assert.notNull(config.encoding(), "config encoding must not null");
        // Validated before the file is opened, so a bad buffer size never leaves an empty file
        // behind.
        Assert.isTrue(config.bufferSize() > 0, "config buffer size must greater than 0");
        if (csvFile.isDirectory()) {
            throw new IllegalArgumentException(
                    "[" + csvFile.getPath() + "]是一个目录，请检查文件路径");
        }

        if (csvFile.exists()) {
            throw new IllegalArgumentException(
                    "文件[" + csvFile.getPath() + "]已存在，请使用未创建的文件路径");
        }

        Appendable out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csvFile),
                config.encoding()), config.bufferSize());
        return createWriter(out);
    }

    /**
     * 创建 {@link  CsvWriter } 对象
     * @param csvFileName CSV文件名称
     * @return  返回写对象
     * @throws IOException 写出错误时返回
     */
    public static CsvWriter createWriter(String csvFileName) throws IOException {
        // Blank names are rejected; relative names resolve against the working directory.
        Assert.hasText(csvFileName, "fileName is not blank");
        return createWriter(new File(csvFileName));
    }

    /**
     * 创建 {@link  CsvWriter } 对象
     * @param csvFileName CSV文件名称
     * @param config 配置 {@link ExportConfig }
     * @return  返回写对象
     * @throws IOException 写出错误时返回
     */
    public static CsvWriter createWriter(String csvFileName,  ExportConfig config) throws IOException {
        Assert.hasText(csvFileName, "fileName is not blank");
        Assert.notNull(config, "config is not null");
        return createWriter(new File(csvFileName), config);
    }
}
