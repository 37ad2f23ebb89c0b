/*
 * Template for work on a Closeable: subclasses implement run, and callers use runAndHandleClose,
 * which runs close after run whether run returns or throws.
 */
package com.prirarix.rcos.sk.base.util;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.io.Closeable;
import java.io.IOException;

import org.springframework.util.Assert;

/**
 * Description: 关闭函数
 */
public abstract class AbstractCloseAbleRunnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCloseAbleRunnable.class);

    /**
     * Description: 运行和资源关闭
     * @param closeable Closeable
     * @throws IOException IOException
     */
    public void runAndHandleClose(Closeable closeable) throws IOException {
        Assert.notNull(closeable, "closeable must not be null");

        try {
            run(closeable);
        } finally {
            try {
                closeable.close();
            } catch (IOException e) {
                LOGGER.error("exception occur while doing close：", e);
            }
        }

    }

    /**
     * Description: 运行
     * @param closeable Closeable
     * @throws IOException IOException
     */
    public abstract void run(Closeable closeable) throws IOException;

}
