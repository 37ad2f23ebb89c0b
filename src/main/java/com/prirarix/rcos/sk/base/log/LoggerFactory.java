/*
 * Builds this project's Logger by asking SLF4J for a logger by name or by class and wrapping it in
 * LoggerImpl. Wrapping needs a LocationAwareLogger, which lets the wrapper pass its own class name
 * so the backend reports the real calling line. If the bound SLF4J backend does not provide one,
 * getProxyLogger throws a RuntimeException instead of returning a logger.
 */
package com.prirarix.rcos.sk.base.log;

import org.slf4j.spi.LocationAwareLogger;
import org.springframework.util.Assert;

/**
 * Description: 日志管理工厂
 */
public class LoggerFactory {

    public LoggerFactory() {
    }
    /**
     * 根据日志名字返回对应的log
     *
     * @param logName 参数，不能 null
     * @return 日志对象
     */
    public static Logger getLogger(String logName) {
        Assert.notNull(logName, "入参不能为空");
        org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(logName);
        return getProxyLogger(logger);
    }

    /**
     * 根据 clazz 返回对应的log
     *
     * @param clazz 类型，不能 null
     * @return 日志对象
     */
    public static Logger getLogger(Class<?> clazz) {
        Assert.notNull(clazz, "类型不能为空");
        org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(clazz);
        return getProxyLogger(logger);
    }

    /**
     * 重新获取代理后的logger
     *
     * @param originLogger 原始日志对象，不能为null
     * @return 代理过的日志对象
     */
    private static Logger getProxyLogger(org.slf4j.Logger originLogger) {
        Assert.notNull(originLogger, "入参不能为空");
        if (originLogger instanceof LocationAwareLogger) {
            LocationAwareLogger logger = (LocationAwareLogger) originLogger;
            return LoggerImpl.newLogger(logger);
        }
        throw new RuntimeException(
                "there is no logger impl tool in  project , please add.for example:log4j2、logback");
    }

}
