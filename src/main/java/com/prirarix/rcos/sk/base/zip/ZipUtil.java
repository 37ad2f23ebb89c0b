/*
 * Extracts and builds zip archives on the local file system. Extraction opens the archive with
 * Commons Compress and decodes entry names as GBK. Each entry goes through handleEachElement,
 * which keeps it inside the destination and either creates a directory or copies the file contents
 * via doRead and innerDoRead. Compression writes with java.util.zip ZipOutputStream: zipDirectory
 * recurses through folders, and zipFile streams each file under a name relative to the source's
 * parent. Every opened stream is given to runAndHandleClose, whose run body casts it back to its
 * concrete type.
 */
package com.prirarix.rcos.sk.base.zip;

import com.prirarix.rcos.sk.base.util.AbstractCloseAbleRunnable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.springframework.util.Assert;

/**
 * 用于处理zip文件（基于GBK编码）的工具类
 *
 */
public class ZipUtil {
    /**
     *  支持后缀
     */
    private static final String FILE_SUFFIX = ".zip";

    /**
     * 字节缓冲区大小
     */
    private static final int BYTE_BUFFER_SIZE = 8 * 1024;

    /**
     * 默认zip文件解压与压缩使用的编码
     */
    private static final String DEFAULT_CHARSET = "GBK";

    /**
     * 解压zip文件到当前目录
     * @param zipFile 要解压的文件
     * @throws IOException IO异常
     */
    public static void unzipFile(File zipFile) throws IOException {
        Assert.notNull(zipFile, "zipFile is null");
        // Extracts next to the archive. The absolute path is used so that a bare name such as
        // "a.zip" still has a parent directory.
        unzipFile(zipFile, zipFile.getAbsoluteFile().getParentFile());
    }

    /**
     * 解压zip文件到目标目录，如果目标目录的上级不存在，则会创建相应的目录
     * @param zipFile 要解压的文件
     * @param destDir 解压到的目录
     * @throws IOException IO异常
     */
    public static void unzipFile(File zipFile, final File destDir) throws IOException {
        Assert.notNull(zipFile, "zipFile is null");
        Assert.notNull(destDir, "destDir is null");
        // The ZipFile is built as the argument of runAndHandleClose, so it is opened before the
        // body runs; each handleEachElement call takes one element from the enumeration itself.
        new AbstractCloseAbleRunnable() {
            @Override
            public void run(Closeable closeable) throws IOException {
                ZipFile zip = (ZipFile) closeable;
                Enumeration<ZipArchiveEntry> entries = zip.getEntries();
                while (entries.hasMoreElements()) {
                    // An IOException from one entry stops extraction, and entries already written
                    // stay on disk.
                    handleEachElement(zip, entries, destDir);
                }
            }
        }.runAndHandleClose(new ZipFile(zipFile, DEFAULT_CHARSET));
    }

    /**
     * 处理某一个条目，条目可以是目录或者文件，目录的话如果不存在则会创建，文件的话如果上级目录不存在同样会创建
     * @param zipFile zip文件
     * @param enumeration 条目的迭代集合
     * @param destFile 要解压到的父级文件
     * @throws IOException IO异常
     */
    private static void handleEachElement(ZipFile zipFile, Enumeration<? extends ZipArchiveEntry> enumeration,
            File destFile) throws IOException {
        ZipArchiveEntry entry = enumeration.nextElement();
        File file = new File(destFile, entry.getName());
        // 拒绝通过 ".." 等路径写到目标目录之外的条目
        String destPath = destFile.getCanonicalPath();
        String entryPath = file.getCanonicalPath();
        // Canonical paths resolve ".." and symbolic links before the comparison. With destPath
        // /out, entry a/b.txt maps to /out/a/b.txt and passes, while ../x.txt maps to /x.txt and
        // is rejected. Appending the separator keeps /outx/f from matching the /out prefix.
        if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
            throw new IOException("非法的压缩条目: " + entry.getName());
        }
        if (entry.isDirectory()) {
            if (!file.exists() && !file.mkdirs()) {
                throw new IOException("创建目录失败: " + file);
            }
        } else {
            File parentFile = file.getParentFile();
            // The parent is created here because a zip archive need not list a directory entry
            // before the files inside it.
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                throw new IOException("创建目录失败: " + parentFile);
            }
            doRead(zipFile, entry, file);
        }
    }

    /**
     * 获取输入流
     * @param zipFile zip文件
     * @param entry 当前条目
     * @param file 保存新解压到的新文件
     * @throws IOException IO异常
     */
    private static void doRead(ZipFile zipFile, ZipArchiveEntry entry, final File file) throws IOException {
        // Opens the entry's stream from the archive and hands it to innerDoRead, which copies it
        // into the target file.
        new AbstractCloseAbleRunnable() {
            @Override
            public void run(Closeable closeable) throws IOException {
                InputStream inputStream = (InputStream) closeable;
                innerDoRead(file, inputStream);
            }
        }.runAndHandleClose(zipFile.getInputStream(entry));
    }

    /**
     * Copies the whole stream into file through an 8 KiB buffered output; FileOutputStream
     * overwrites any existing file of that name.
     */
    private static void innerDoRead(final File file, final InputStream inputStream) throws IOException {
        new AbstractCloseAbleRunnable() {
            @Override
            public void run(Closeable closeable) throws IOException {
                BufferedOutputStream bufferedOutputStream = (BufferedOutputStream) closeable;
                byte[] bufferArr = new byte[BYTE_BUFFER_SIZE];
                int read;
                // read returns -1 only at end of stream, which ends the loop; a zero-byte read
                // writes nothing.
                while ((read = inputStream.read(bufferArr, 0, bufferArr.length)) >= 0) {
                    bufferedOutputStream.write(bufferArr, 0, read);
                }
                bufferedOutputStream.flush();
            }
        }.runAndHandleClose(new BufferedOutputStream(new FileOutputStream(file), BYTE_BUFFER_SIZE));
    }


    /**
     * 压缩文件或目录，压缩结果为同路径的同名的zip文件
     * @param srcDir 要压缩的目录
     * @return 返回压缩结果
     * @throws IOException IO异常
     */
    public static File zipFile(File srcDir) throws IOException {
        Assert.notNull(srcDir, "srcDir is null");
        String destFile = handleFilePath(srcDir) + getNameWithoutExtension(srcDir) + FILE_SUFFIX;
        return zipFile(srcDir, new File(destFile));
    }

    /**
     * 压缩文件或目录，压缩结果为用户指定的zip文件
     * @param srcDir 要压缩的目录
     * @param destZip 压缩后的文件
     * @return 返回压缩结果
     * @throws IOException IO异常
     */
    public static File zipFile(final File srcDir, File destZip) throws IOException {
        Assert.notNull(srcDir, "srcDir is null");
        Assert.notNull(destZip, "destZip is null");
        new AbstractCloseAbleRunnable() {
            @Override
            public void run(Closeable closeable) throws IOException {
                ZipOutputStream zipOutputStream = (ZipOutputStream) closeable;
                // Entry names are cut relative to the parent of srcDir, so the top-level name
                // stays in the archive: for /data/docs, the file /data/docs/a.txt is stored as
                // docs/a.txt.
                String entryName = handleFilePath(srcDir);
                if (srcDir.isDirectory()) {
                    zipDirectory(zipOutputStream, entryName, srcDir);
                } else {
                    zipFile(zipOutputStream, entryName, srcDir);
                }
            }
        }.runAndHandleClose(new ZipOutputStream(new FileOutputStream(destZip)));
        return destZip;
    }



    private static void zipDirectory(ZipOutputStream zipOutputStream, String prefix,
            File directory) throws IOException {
        // list returns null when the directory cannot be read; both that case and an empty
        // directory add nothing, so empty folders do not appear in the archive.
        String[] filePaths = directory.list();
        if (filePaths == null || filePaths.length == 0) {
            return;
        }
        for (String filePath : filePaths) {
            File file = new File(directory, filePath);
            if (file.isDirectory()) {
                // The same prefix is passed down, so every nested file keeps a path relative to
                // the original parent.
                zipDirectory(zipOutputStream, prefix, file);
            } else {
                zipFile(zipOutputStream, prefix, file);
            }
        }
    }


    private static void zipFile(final ZipOutputStream zipOutputStream, final String prefix,
            final File file) throws IOException {
        // Strips the parent prefix from the full path; with an empty prefix, as for a relative
        // source such as docs, the path is used unchanged.
        String entryName = file.getPath().substring(prefix.length());
        ZipArchiveEntry zipArchiveEntry = new ZipArchiveEntry(entryName);
        zipArchiveEntry.setTime(file.lastModified());
        // putNextEntry closes any previous entry, so the bytes written below belong to this one;
        // the entry's modification time is taken from the file.
        zipOutputStream.putNextEntry(zipArchiveEntry);
        final byte[] bufferArr = new byte[BYTE_BUFFER_SIZE];
        new AbstractCloseAbleRunnable() {
            @Override
            public void run(Closeable closeable) throws IOException {
                BufferedInputStream inputStream = (BufferedInputStream) closeable;
                int read;
                while ((read = inputStream.read(bufferArr, 0, bufferArr.length)) >= 0) {
                    if (read == 0) {
                        continue;
                    }
                    zipOutputStream.write(bufferArr, 0, read);
                }
            }
        }.runAndHandleClose(new BufferedInputStream(new FileInputStream(file), BYTE_BUFFER_SIZE));
    }

    private static String handleFilePath(File file) {
        // Returns the parent path ending in one separator, or an empty string when the file has no
        // parent, so the result can be prefixed directly or used as a substring length.
        String filePath = file.getParent();
        if (filePath == null) {
            return "";
        }
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        return filePath;
    }

    private static String getNameWithoutExtension(File file) {
        String name = file.getName();
        // Requiring a dot after position 0 keeps hidden names such as .config whole; only the last
        // extension is removed, so a.tar.gz gives a.tar.
        if (name.indexOf(".") > 0) {
            return name.substring(0, name.lastIndexOf("."));
        }
        return name;
    }

}
