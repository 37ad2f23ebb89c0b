/*
 * Logging contract with five levels (trace, debug, info, warn and error). Each level has the same
 * shape: an enabled check, then forms for a plain message, a format with one or two arguments,
 * varargs, and a message with a throwable.
 */
package com.prirarix.rcos.sk.base.log;

/**
 * Description: 日志接口, 由 LoggerFactory 创建
 */
public interface Logger {

    String getName();

    /**
     * Lets callers skip building costly arguments when the level is off. The same pattern repeats
     * for each level below.
     */
    boolean isTraceEnabled();

    void trace(String msg);

    void trace(String format, Object arg);

    void trace(String format, Object arg, Object arg1);

    /**
     * Fixed one- and two-argument forms sit beside this varargs form; the format syntax is set by
     * the implementation.
     */
    void trace(String format, Object... args);

    void trace(String msg, Throwable throwable);

    boolean isDebugEnabled();

    void debug(String msg);

    void debug(String format, Object arg);

    void debug(String format, Object arg, Object arg1);

    void debug(String format, Object... args);

    void debug(String msg, Throwable throwable);

    boolean isInfoEnabled();

    void info(String msg);

    void info(String format, Object arg);

    void info(String format, Object arg, Object arg1);

    void info(String format, Object... args);

    void info(String msg, Throwable throwable);

    boolean isWarnEnabled();

    void warn(String msg);

    void warn(String format, Object arg);

    void warn(String format, Object arg, Object arg1);

    void warn(String format, Object... args);

    void warn(String msg, Throwable throwable);

    boolean isErrorEnabled();

    void error(String msg);

    void error(String format, Object arg);

    void error(String format, Object arg, Object arg1);

    void error(String format, Object... args);

    void error(String msg, Throwable throwable);
}
