/*
 * Writes a file of the given size filled with random bytes, replacing any file already at the
 * path; delete removes it afterwards.
 */
package com.prirarix.rcos.sk.base.test;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.springframework.util.Assert;

/**
 * Description: 随机文件生成器
 *
 */
public class RandomFileGenernator {

    private final String filePath;
    
    private final long fileSize;
    
    public RandomFileGenernator(String filePath, long fileSize) {
        Assert.hasText(filePath, "filePath is not blank");
        Assert.isTrue(fileSize > 0, "fileSize > 0");
        this.filePath = filePath;
        this.fileSize = fileSize;
    }
    
    public void genernate() throws IOException {
        File file = new File(filePath);
        //先删后创建
        file.delete();
        file.createNewFile();
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
        
        int bufferSize = 10 * 1024;
        byte [] buffer = new byte[bufferSize];
        long leftSize = fileSize;
        Random r = new Random();
        while (leftSize > 0) {
            r.nextBytes(buffer);
            // The last chunk is partial, e.g. fileSize 25000 writes 10240, 10240, then 4520 bytes.
            // Each chunk gets fresh random bytes.
            long curSize = Math.min(leftSize, bufferSize);
            outputStream.write(buffer, 0, (int) curSize);
            leftSize -= curSize;
        }
        outputStream.close();
    }
    
    /**
     * 删除新生成的文件
     */
    public void delete() {
        File file = new File(filePath);
        if (file.exists()) {
            // A file that exists but cannot be deleted raises IllegalArgumentException; a missing
            // file is not an error.
            Assert.isTrue(file.delete(), "文件[" + file.getAbsolutePath() + "]删除失败");
        }
    }
}
