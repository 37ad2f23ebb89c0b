/*
 * Provides static byte-level IO helpers for files and streams. The file copy first creates the
 * target and its parent directories. It then opens both streams through helpers that assert each
 * file exists, pumps bytes through the stream copy, and closes both streams in finally via
 * closeQuietly. closeQuietly logs close failures instead of rethrowing them. readAll and writeAll
 * wrap a single file stream the same way, with readAll(File) delegating to the stream variant.
 */
package com.prirarix.rcos.sk.base.io;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: IO相关工具
 */
public class IoUtil {

    /**
     * 0x200000 is 2,097,152 bytes (2 MiB); each stream copy call allocates a fresh buffer of this
     * size.
     */
    private static final int BUFFER_SIZE = 0x200000;

    private static final Logger LOGGER = LoggerFactory.getLogger(IoUtil.class);

    private IoUtil() {

    }

    /**
     * 将输入流中的数据写入到输出流中
     *
     * @param input 输入流
     * @param output 输出流
     * @throws IOException 读取或者写入IO异常，抛出异常
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        Assert.notNull(input, "input is null");
        Assert.notNull(output, "output is null");

        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        // read returns -1 at end of stream; a read of 0 bytes writes nothing and the loop keeps
        // going. Neither stream is flushed or closed here, so the caller owns both.
        while ((n = input.read(buffer, 0, BUFFER_SIZE)) >= 0) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * 将源文件拷贝到目标文件中
     *
     * @param from 源文件
     * @param to 目标文件
     * @throws IOException IO异常
     */
    public static void copy(File from, File to) throws IOException {
        Assert.notNull(from, "from is not null");
        Assert.isTrue(from.exists(), "文件[" + from + "]不存在");

        Assert.notNull(to, "to is not null");

        InputStream input = null;
        OutputStream output = null;
        try {
            // Must run before toFileOutputStream, which asserts that the target already exists.
            createFile(to);
            input = toFileInputStream(from);
            output = toFileOutputStream(to);
            copy(input, output);
        } finally {
            // Both variables start as null, so if opening fails partway, only the streams that
            // were actually opened get closed.
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * 创建文件输出流
     *
     * @param to 文件对象
     * @return 文件输出流
     * @throws FileNotFoundException 当文件不存在的时候抛出异常
     */
    public static FileOutputStream toFileOutputStream(File to) throws FileNotFoundException {
        Assert.notNull(to, "to is not null");
        Assert.isTrue(to.exists(), "文件[" + to + "]不存在");
        // Opening the stream truncates whatever the existing file held.
        return new FileOutputStream(to);
    }

    /**
     * 创建文件输入流
     *
     * @param from 文件对象
     * @return 文件输入流
     * @throws FileNotFoundException 文件不存在时抛出异常
     */
    public static FileInputStream toFileInputStream(File from) throws FileNotFoundException {
        Assert.notNull(from, "from is not null");
        Assert.isTrue(from.exists(), "文件[" + from + "]不存在");
        return new FileInputStream(from);
    }

    /**
     * 关闭流
     * @param closeable 被关闭的对象，当{@code closeable}为 null 时，不做任何事情
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            // The failure is logged and swallowed, so a finally block calling this never replaces
            // an exception already in flight.
            LOGGER.error("关闭流时出现异常", e);
        }
    }

    /**
     * 功能描述: 创建新的文件
     *
     * @param whole 创建的文件
     * @throws IOException 创建文件失败则返回异常
     */
    public static void createFile(File whole) throws IOException {
        Assert.notNull(whole, "file is not null");
        // An existing file is left as it is; copy then overwrites its content.
        if (whole.exists()) {
            return;
        }

        File wholeParentFile = whole.getParentFile();
        if (wholeParentFile != null) {
            // Creates any missing parent directories; a bare relative name has no parent and is
            // created against the working directory.
            wholeParentFile.mkdirs();
        }

        whole.createNewFile();
    }



    /**
     * 功能描述: 将字节内容写到文件
     *
     * @param file 写入的文件对象
     * @param content 原内容
     * @throws IOException 抛出IO异常
     */
    public static void writeAll(File file, byte[] content) throws IOException {
        Assert.notNull(file, "file is not null");
        Assert.notNull(content, "fileContentArr is not null");
        // Unlike copy, this creates no parent directories; an existing file is truncated.
        FileOutputStream output = new FileOutputStream(file);
        try {
            output.write(content, 0, content.length);
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * 功能描述:将源文件读取出来
     *
     * @param file 源文件
     * @return 源文件内容
     * @throws IOException 抛出IO异常
     */
    public static byte[] readAll(File file) throws IOException {
        Assert.notNull(file, "file is not null");
        FileInputStream input = new FileInputStream(file);
        try {
            return readAll(input);
        } finally {
            closeQuietly(input);
        }
    }

    /**
     * 功能描述:将指定的字节读取出来
     *
     * @param input 输入流
     * @return 源文件内容
     * @throws IOException 抛出IO异常
     */
    public static byte[] readAll(InputStream input) throws IOException {
        Assert.notNull(input, "input is not null");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // 数组放在内存里面
        int length = 0x200000;
        byte[] buffer = new byte[length];
        int offset;
        // Stops at the first read that returns 0 or -1, reusing the same 2 MiB buffer for every
        // chunk.
        while ((offset = input.read(buffer)) > 0) {
            output.write(buffer, 0, offset);
        }

        // The whole stream is held in memory, and the input stream is left open for the caller.
        return output.toByteArray();
    }
}
