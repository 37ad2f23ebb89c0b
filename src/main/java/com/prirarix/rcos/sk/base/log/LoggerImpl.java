/*
 * Adapts an SLF4J LocationAwareLogger to the project's Logger interface. Each level method checks
 * that its message or format is non-null, then calls the single log method with the matching level
 * constant, no marker, an argument array and an optional throwable. Each call passes this class's
 * name as the wrapper's class name, which the backend uses to skip these frames and report the
 * application's calling method and line. Instances are made only through newLogger, and the
 * wrapper keeps no state besides the wrapped logger.
 */
package com.prirarix.rcos.sk.base.log;

import org.slf4j.spi.LocationAwareLogger;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Package-private, so code outside the log package obtains it only as a Logger from LoggerFactory.
 */
class LoggerImpl implements Logger {

    // 整个类名
    private static final String FQCN = LoggerImpl.class.getName();

    // 重用对象
    private static final Object[] EMPTY_ARRAY = new Object[0];

    // 原始日志打印服务
    private final LocationAwareLogger logger;

    /**
     * Rejects a null delegate up front, so later methods can call the wrapped logger without a
     * null check.
     */
    private LoggerImpl(LocationAwareLogger logger) {
        Assert.notNull(logger, "logger入参不能为空");
        this.logger = logger;
    }

    @Override
    public boolean isTraceEnabled() {
        return this.logger.isTraceEnabled();
    }

    @Override
    public void trace(String msg) {
        Assert.notNull(msg, "msg不能为空");

        // Plain messages pass the shared empty array instead of allocating one, since there are no
        // placeholders to fill.
        this.logger.log(null, FQCN, LocationAwareLogger.TRACE_INT, msg, EMPTY_ARRAY, null);
    }

    @Override
    public void trace(String format, @Nullable Object arg) {
        Assert.notNull(format, "format不能为空");

        // A one-element array is built on every call, even when trace is off, so callers logging
        // costly arguments can check isTraceEnabled first.
        this.logger.log(null, FQCN, LocationAwareLogger.TRACE_INT, format, new Object[] {arg}, null);
    }

    @Override
    public void trace(String format, @Nullable Object arg, @Nullable Object arg1) {
        Assert.notNull(format, "format不能为空");

        this.logger.log(null, FQCN, LocationAwareLogger.TRACE_INT, format, new Object[] {arg, arg1}, null);
    }

    @Override
    public void trace(String format, @Nullable Object... args) {
        Assert.notNull(format, "format不能为空");
        // The varargs array is handed over as is, so a null args array reaches the backend
        // unchanged.
        this.logger.log(null, FQCN, LocationAwareLogger.TRACE_INT, format, args, null);
    }

    @Override
    public void trace(String msg, Throwable throwable) {
        Assert.notNull(msg, "msg不能为空");
        Assert.notNull(throwable, "throwable不能为空");
        // Both message and throwable are required. The throwable goes in its own parameter, so the
        // backend prints its stack trace rather than formatting it into the text.
        this.logger.log(null, FQCN, LocationAwareLogger.TRACE_INT, msg, EMPTY_ARRAY, throwable);
    }

    @Override
    public boolean isInfoEnabled() {
        return this.logger.isInfoEnabled();
    }

    @Override
    public void info(String msg) {
        Assert.notNull(msg, "msg不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.INFO_INT, msg, EMPTY_ARRAY, null);
    }

    @Override
    public void info(String format, @Nullable Object arg) {
        Assert.notNull(format, "format不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.INFO_INT, format, new Object[] {arg}, null);
    }

    @Override
    public void info(String format, @Nullable Object arg, @Nullable Object arg1) {
        Assert.notNull(format, "format不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.INFO_INT, format, new Object[] {arg, arg1}, null);
    }

    @Override
    public void info(String format, @Nullable Object... args) {
        Assert.notNull(format, "format不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.INFO_INT, format, args, null);
    }

    @Override
    public void info(String msg, Throwable throwable) {
        Assert.notNull(msg, "msg不能为空");
        Assert.notNull(throwable, "throwable不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.INFO_INT, msg, EMPTY_ARRAY,throwable);
    }

    @Override
    public boolean isDebugEnabled() {
        return this.logger.isDebugEnabled();
    }

    @Override
    public void debug(String msg) {
        Assert.notNull(msg, "msg不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.DEBUG_INT, msg, EMPTY_ARRAY, null);
    }

    @Override
    public void debug(String format, @Nullable Object arg) {
        Assert.notNull(format, "format不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.DEBUG_INT, format, new Object[] {arg}, null);
    }

    @Override
    public void debug(String format, @Nullable Object arg, @Nullable Object arg1) {
        Assert.notNull(format, "format不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.DEBUG_INT, format, new Object[] {arg, arg1}, null);
    }

    @Override
    public void debug(String format, @Nullable Object... args) {
        Assert.notNull(format, "format不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.DEBUG_INT, format, args,null);

    }

    @Override
    public void debug(String msg, Throwable throwable) {
        Assert.notNull(msg, "msg不能为空");
        Assert.notNull(throwable, "throwable不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.DEBUG_INT, msg, EMPTY_ARRAY,throwable);
    }

    @Override
    public boolean isWarnEnabled() {
        return this.logger.isWarnEnabled();
    }

    @Override
    public void warn(String msg) {
        Assert.notNull(msg, "msg不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.WARN_INT, msg, EMPTY_ARRAY, null);
    }

    @Override
    public void warn(String format, @Nullable Object arg) {
        Assert.notNull(format, "format不能为空");
        // Unlike the two-argument error method, this passes null as the throwable, so an exception
        // given as arg1 is used only as a format argument.
        this.logger.log(null, FQCN, LocationAwareLogger.WARN_INT, format, new Object[] {arg}, null);
    }

    @Override
    public void warn(String format, @Nullable Object arg, @Nullable Object arg1) {
        Assert.notNull(format, "format不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.WARN_INT, format, new Object[] {arg, arg1}, null);
    }

    @Override
    public void warn(String format, @Nullable Object... args) {
        Assert.notNull(format, "format不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.WARN_INT, format, args, null);

    }

    @Override
    public void warn(String msg, Throwable throwable) {
        Assert.notNull(msg, "msg不能为空");
        Assert.notNull(throwable, "throwable不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.WARN_INT, msg, EMPTY_ARRAY, throwable);
    }

    @Override
    public boolean isErrorEnabled() {
        return this.logger.isErrorEnabled();
    }

    @Override
    public void error(String msg) {
        Assert.notNull(msg, "msg不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.ERROR_INT, msg, EMPTY_ARRAY, null);
    }

    @Override
    public void error(String format, @Nullable Object arg) {
        Assert.notNull(format, "format不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.ERROR_INT, format, new Object[] {arg}, null);
    }

    @Override
    public void error(String format, @Nullable Object arg, @Nullable Object arg1) {
        Assert.notNull(format, "format不能为空");
        // If arg1 is a Throwable, it is also passed as the throwable. So error("failed for {}",
        // id, ex) fills {} with id and logs ex's stack trace, while a null or non-Throwable arg1
        // gives null.
        this.logger.log(null, FQCN, LocationAwareLogger.ERROR_INT, format, new Object[] {arg, arg1},
                this.getLastThrowableArgument(arg1));
    }

    @Override
    public void error(String format, @Nullable Object... args) {
        Assert.notNull(format, "format不能为空");
        // Applies the same trailing-exception rule to the whole varargs array. Args ("a", "b", ex)
        // attach ex, while (ex, "a") attaches nothing, because only the last element is checked.
        this.logger.log(null, FQCN, LocationAwareLogger.ERROR_INT, format, args, getLastThrowableArgument(args));

    }

    /**
     * Returns the last element when it is a Throwable, and null for a null array, an empty array
     * or any other last element. The call from error(format, arg, arg1) arrives as a one-element
     * array holding arg1.
     */
    public Throwable getLastThrowableArgument(@Nullable Object... argArray) {
        if (argArray != null && argArray.length > 0) {
            Object lastEntry = argArray[argArray.length - 1];
            if (lastEntry instanceof Throwable) {
                return (Throwable) lastEntry;
            }
        }
        return null;
    }

    @Override
    public void error(String msg, Throwable throwable) {
        Assert.notNull(msg, "msg不能为空");
        Assert.notNull(throwable, "throwable不能为空");
        this.logger.log(null, FQCN, LocationAwareLogger.ERROR_INT, msg, EMPTY_ARRAY, throwable);
    }

    @Override
    public String getName() {
        return logger.getName();
    }

    String getFQCN() {
        return FQCN;
    }

    /**
     * This is the only creation path; LoggerFactory calls it after confirming that the SLF4J
     * logger is location-aware.
     */
    static Logger newLogger(LocationAwareLogger logger) {
        Assert.notNull(logger, "logger入参不能为空");
        return new LoggerImpl(logger);
    }
}
