/*
 * Writes log entries under a fixed label around a method call: preInvoke before the call,
 * postInvoke after a normal return, and afterExcepton when it throws. Each method first asserts
 * its arguments and then returns at once unless debug logging is enabled, so nothing is serialized
 * when debug is off. Arguments and results are rendered through DebugLogUtils.toJsonString, which
 * masks fields marked with SensitiveField.
 */
package com.prirarix.rcos.sk.base.debug;

import com.alibaba.fastjson.JSON;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.exception.ExceptionUtil;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.lang.reflect.Method;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * 
 * Description: debug日志处理器
 * 
 */
public class DebugLogHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DebugLogHandler.class);

    private final String label;

    /**
     * 
     * @param label 标签，用于日志标记不同业务用
     */
    public DebugLogHandler(String label) {
        // Null, empty or whitespace-only labels fail with IllegalArgumentException, since the
        // label is part of every message.
        Assert.hasText(label, "label is not blank");

        this.label = label;
    }

    /**
     * 
     * Description: 调用前日志打印
     * @param method 目标方法
     * @param args 入参数组
     */
    public void preInvoke(Method method, @Nullable Object[] args) {
        Assert.notNull(method, "method is not null");

        // Checked before the message is built because toJsonString serializes the whole argument
        // array, and that cost is skipped when debug is off.
        if (!LOGGER.isDebugEnabled()) {

            return;
        }

        LOGGER.debug("开始处理{}, 方法名[{}], 入参：[{}]", label, method, DebugLogUtils.toJsonString(args));
    }

    /**
     * 
     * Description: 调用后日志打印
     * @param method 目标方法
     * @param args 入参数组
     * @param result 返回值
     */
    public void postInvoke(Method method, @Nullable Object[] args, @Nullable Object result) {
        Assert.notNull(method, "method is not null");

        if (!LOGGER.isDebugEnabled()) {
            return;
        }
        LOGGER.debug("{}处理成功, 方法名[{}], 入参：[{}], 出参：[{}]", label, method, DebugLogUtils.toJsonString(args),
                DebugLogUtils.toJsonString(result));

    }

    /**
     * 
     * Description: 调用异常日志打印
     * @param method 目标方法
     * @param args 入参数组
     * @param ex 抛出异常
     */
    public void afterExcepton(Method method, @Nullable Object[] args, Throwable ex) {
        Assert.notNull(method, "method is not null");
        Assert.notNull(ex, "ex is not null");

        if (!LOGGER.isDebugEnabled()) {

            return;
        }

        // Walks the cause chain for a BusinessException and returns the original ex when none is
        // found, so a wrapped business error still takes the short branch below.
        Throwable targetException = ExceptionUtil.unWrapException(ex, BusinessException.class);
        // BusinessException属于业务异常，将异常信息精简
        if (targetException instanceof BusinessException) {

            BusinessException businessException = (BusinessException) targetException;

            // Output is at error level, although it only runs when debug is enabled; for business
            // errors only the i18n key and argument array are logged, with no stack trace.
            LOGGER.error("{}调用出现BusinessException, 方法名[{}], 入参：[{}], 国际化key:[{}], 国际化参数：[{}]", label, method,
                    DebugLogUtils.toJsonString(args), businessException.getKey(), JSON.toJSONString(businessException.getArgArr()));
            return;
        }
        // Here targetException is ex itself, because unwrapping found no BusinessException; each
        // stack frame is printed tab-indented on its own line.
        LOGGER.error("{}调用出现非业务异常, 方法名[{}], 入参：[{}], 异常堆栈:\n[{}]", label, method, DebugLogUtils.toJsonString(args),
                DebugLogUtils.printTrack(targetException.getStackTrace()));
    }
}
