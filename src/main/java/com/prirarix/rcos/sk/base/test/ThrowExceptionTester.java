/*
 * Test helper that runs a block of code and checks that it fails with a given exception type whose
 * message contains every expected fragment. Each check method runs the block and catches what it
 * throws. It then walks the exception's cause chain through unWrapException to find the first
 * exception of the target type. It tests that exception's message with isAllMatch, or with a
 * single contains for IllegalArgumentException. A match prints the message to standard output and
 * returns normally, and a wrong message throws IllegalStateException with the found exception as
 * cause. Any other exception is rethrown unchanged, and a block that throws nothing ends in
 * IllegalStateException.
 */
package com.prirarix.rcos.sk.base.test;

import java.io.IOException;
import java.util.Arrays;
import java.util.NoSuchElementException;

import org.springframework.util.Assert;

/**
 * Description: 异常测试用例编写工具
 */
public class ThrowExceptionTester {

    /**
     * Like Runnable, but run may throw checked exceptions, so test blocks can call methods that
     * declare them.
     */
    public interface ThrowableRunnable {
        /**
         * 执行运行代码块
         * @throws Exception 异常
         */
        void run() throws Exception;
    }

    /**
     * Private constructor, since only the static methods are used.
     */
    private ThrowExceptionTester() {

    }

    /**
     * 需要判定的IllegalArgumentException异常检测工具方法
     * @param runnable 执行代码
     * @param expectMessage 预期消息，具备包含匹配，例如“参数错误”，那么“用户名参数错误，年龄错误”匹配一次，“用户名参数甚至错误”则非法
     * @throws Exception 异常
     */

    public static void throwIllegalArgumentException(ThrowableRunnable runnable, String expectMessage) throws Exception {
        // A null block, or a null, empty or whitespace-only expected message, fails here with
        // IllegalArgumentException before the try, so it cannot be mistaken for the block's own
        // exception.
        Assert.notNull(runnable, "run is not null");
        Assert.hasText(expectMessage, "expectMessage is not empty");
        try {
            runnable.run();
            // This is thrown inside the try, so the catch below catches it; its cause chain holds
            // no IllegalArgumentException, so it leaves through the rethrow branch unchanged.
            throw new IllegalStateException("未正常抛出IllegalArgumentException");
        } catch (Exception ex) {
            // If the block wrapped the failure, for example in an InvocationTargetException from
            // reflection, the cause chain is searched for the IllegalArgumentException; without
            // one, the original exception comes back and is rethrown below.
            Throwable finalEx = unWrapException(ex, IllegalArgumentException.class);
            if (finalEx instanceof IllegalArgumentException) {
                String message = finalEx.getMessage();
                // Substring match: expected "age" accepts the message "name invalid, age invalid",
                // while a null message always fails.
                if (message == null || !message.contains(expectMessage)) {
                    throw new IllegalStateException("抛出了IllegalArgumentException但消息与预期不匹配，预期消息为["
                            + expectMessage + "]，实际消息为[" + message + "]", finalEx);
                } else {
                    System.out.println(message);
                }
            } else {
                throw ex;
            }
        }
    }

    /**
     * 需要判定的IllegalStateException异常检测工具方法
     * @param runnable 执行代码块
     * @param expectMessages 预期消息，具备包含匹配，例如“用户名参数错误，年龄错误”匹配一次，“用户名和年龄正常”则非法
     * @throws Exception 异常
     */
    public static void throwIllegalStateException(ThrowableRunnable runnable, String... expectMessages) throws Exception {
        Assert.notNull(runnable, "run is not null");
        // Only null is rejected; with an empty array isAllMatch returns true, so any
        // IllegalStateException passes, even one with a null message.
        Assert.notNull(expectMessages, "expectMessages is not empty");
        try {
            // The no-exception failure is thrown after the try, not inside it, because this
            // method's own IllegalStateException would otherwise be caught and matched as the
            // expected type.
            runnable.run();
        } catch (Exception ex) {
            Throwable finalEx = unWrapException(ex, IllegalStateException.class);
            if (finalEx instanceof IllegalStateException) {
                String message = finalEx.getMessage();
                // Every fragment must appear: expected {"name", "age"} matches "name invalid, age
                // invalid", but {"name", "phone"} does not.
                if (isAllMatch(message, expectMessages)) {
                    System.out.println(message);
                } else {
                    throw new IllegalStateException("抛出了IllegalStateException但消息与预期不匹配，预期消息为["
                            + Arrays.toString(expectMessages) + "]，实际消息为[" + message + "]", finalEx);
                }
            } else {
                throw ex;
            }
            // Reached only after a match, and skips the no-exception failure below.
            return;
        }
        throw new IllegalStateException("未正常抛出IllegalStateException");
    }

    /**
     * 需要判定的ArrayIndexOutOfBoundsException异常检测工具方法
     * @param runnable 执行代码块
     * @param expectMessages 预期消息，具备包含匹配，例如“用户名参数错误，年龄错误”匹配“用户名参数”，“用户名不能为空”则非法
     * @throws Exception 异常
     */
    public static void throwArrayIndexOutOfBoundsException(ThrowableRunnable runnable, String... expectMessages) throws Exception {
        Assert.notNull(runnable, "run is not null");
        Assert.notNull(expectMessages, "expectMessages is not empty");
        try {
            runnable.run();
            // The catch below sees this IllegalStateException, finds no
            // ArrayIndexOutOfBoundsException in its chain and rethrows it, so it reaches the
            // caller as the failure.
            throw new IllegalStateException("未正常抛出ArrayIndexOutOfBoundsException");
        } catch (Exception ex) {
            Throwable finalEx = unWrapException(ex, ArrayIndexOutOfBoundsException.class);
            if (finalEx instanceof ArrayIndexOutOfBoundsException) {
                String message = finalEx.getMessage();
                if (isAllMatch(message, expectMessages)) {
                    System.out.println(message);
                } else {
                    throw new IllegalStateException("抛出了ArrayIndexOutOfBoundsException但消息与预期不匹配，预期消息为["
                            + Arrays.toString(expectMessages) + "]，实际消息为[" + message + "]", finalEx);
                }
            } else {
                throw ex;
            }
        }
    }

    /**
     * 需要判定的NoSuchElementException异常检测工具方法
     * @param runnable 执行代码块
     * @param expectMessages 预期消息，具备包含匹配，例如“用户名参数错误，年龄错误”匹配“用户名参数”，“用户名不能为空”则非法
     * @throws Exception 异常
     */
    public static void throwNoSuchElementException(ThrowableRunnable runnable, String... expectMessages) throws Exception {
        Assert.notNull(runnable, "run is not null");
        Assert.notNull(expectMessages, "expectMessages is not empty");
        try {
            runnable.run();
            // Caught below and rethrown unchanged, because an IllegalStateException is not a
            // NoSuchElementException.
            throw new IllegalStateException("未正常抛出NoSuchElementException");
        } catch (Exception ex) {
            Throwable finalEx = unWrapException(ex, NoSuchElementException.class);
            if (finalEx instanceof NoSuchElementException) {
                String message = finalEx.getMessage();
                if (isAllMatch(message, expectMessages)) {
                    System.out.println(message);
                } else {
                    throw new IllegalStateException("抛出了NoSuchElementException但消息与预期不匹配，预期消息为["
                            + Arrays.toString(expectMessages) + "]，实际消息为[" + message + "]", finalEx);
                }
            } else {
                throw ex;
            }
        }
    }

    /**
     * 需要判定的IO异常检测工具方法
     * @param runnable 执行代码块
     * @param expectMessages 预期消息，具备包含匹配，例如“用户名参数错误，年龄错误”匹配“用户名参数”，“用户名不能为空”则非法
     * @throws Exception 异常
     */
    public static void throwIoException(ThrowableRunnable runnable, String... expectMessages) throws Exception {
        Assert.notNull(runnable, "run is not null");
        Assert.notNull(expectMessages, "expectMessages is not empty");
        try {
            runnable.run();
            // Same path as the other checks: IllegalStateException is unchecked and not an
            // IOException, so the catch rethrows it.
            throw new IllegalStateException("未正常抛出IOException");
        } catch (Exception ex) {
            Throwable finalEx = unWrapException(ex, IOException.class);
            if (finalEx instanceof IOException) {
                String message = finalEx.getMessage();
                if (isAllMatch(message, expectMessages)) {
                    System.out.println(message);
                } else {
                    throw new IllegalStateException("抛出了IOException但消息与预期不匹配，预期消息为["
                            + Arrays.toString(expectMessages) + "]，实际消息为[" + message + "]", finalEx);
                }
            } else {
                throw ex;
            }
        }
    }

    /**
     * 需要判定的RuntimeException异常检测工具方法
     * @param runnable 执行代码块
     * @param expectMessages 预期消息，具备包含匹配，例如“用户名参数错误，年龄错误”匹配“用户名参数”，“用户名不能为空”则非法
     * @throws Exception 异常
     */
    public static void throwRuntimeException(ThrowableRunnable runnable, String... expectMessages) throws Exception {
        Assert.notNull(runnable, "run is not null");
        Assert.notNull(expectMessages, "expectMessages is not empty");
        try {
            runnable.run();
        } catch (Exception ex) {
            // Matches any unchecked exception, including IllegalArgumentException and
            // IllegalStateException, and also a checked wrapper whose cause chain holds one.
            Throwable finalEx = unWrapException(ex, RuntimeException.class);
            if (finalEx instanceof RuntimeException) {
                String message = finalEx.getMessage();
                if (isAllMatch(message, expectMessages)) {
                    System.out.println(message);
                } else {
                    throw new IllegalStateException("抛出了RuntimeException但消息与预期不匹配，预期消息为["
                            + Arrays.toString(expectMessages) + "]，实际消息为[" + message + "]", finalEx);
                }
            } else {
                throw ex;
            }
            return;
        }
        // Kept outside the try, because as a RuntimeException it would otherwise match the
        // expected type.
        throw new IllegalStateException("未正常抛出RuntimeException");
    }

    /**
     * 解异常包装工具方法，异常经过XX.class方法变换为另一异常并抛出时使用改方法，如：
     * <ul>
     *     <li>
     *         <p>输出形如：
     *         <p> java.lang.reflect.InvocationTargetException: null
     *             at sun.reflect.NativeMethodAccessorImpl.invoke0(Native Method)
     *             at sun.reflect.NativeMethodAccessorImpl.invoke(NativeMethodAccessorImpl.java:62)
     *             at sun.reflect.DelegatingMethodAccessorImpl.invoke(DelegatingMethodAccessorImpl.java:43)
     *             at java.lang.reflect.Method.invoke(Method.java:498)
     *             at com.prirarix.rcos.base.load.config.test.source.ActionTest.validateSimpleType
     *         <p>异常堆栈信息需要逐层循环，获取实际问题的异常消息，如：
     *         <p> java.lang.reflect.InvocationTargetException: null
     *             Caused by: java.lang.reflect.InvocationTargetException: null
     *               at sun.reflect.NativeMethodAccessorImpl.invoke0(Native Method)
     *               ...
     *             Caused by: java.lang.IllegalArgumentException: 类型的可见性修饰符必须为public
     *         <p>显示实际问题异常
     *     </li>
     * </ul>
     * @param ex 输入异常
     * @param targetExceptionClasses 解包装异常类型
     * @return 找到的目标异常对象，找不到对应的异常类型则返回输入异常
     * @throws IllegalArgumentException ex为null或targetExceptionClasses为空
     */
    private static Throwable unWrapException(Throwable ex, Class<?>... targetExceptionClasses) {
        // ex must be non-null and at least one target class must be given, otherwise
        // IllegalArgumentException is thrown.
        Assert.notNull(ex, "ex is not null");
        Assert.notEmpty(targetExceptionClasses, "targetExceptionClasses is null");
        Throwable tmp = ex;
        while (tmp != null) {
            for (Class<?> targetExceptionClass : targetExceptionClasses) {
                // Checks each link from the outermost inward and returns the first whose class is
                // a target or a subclass of one. For an InvocationTargetException caused by an
                // IllegalArgumentException, the first pass fails and the second returns the
                // IllegalArgumentException.
                if (targetExceptionClass.isAssignableFrom(tmp.getClass())) {
                    return tmp;
                }
            }
            tmp = tmp.getCause();
        }
        // No link matched, so the caller gets the original exception; it fails the caller's
        // instanceof check and is rethrown.
        return ex;
    }

    /**
     * 逐一判断母串中包含子串集合中的所有子串，具备包含匹配
     * @param parent 匹配源
     * @param expects 期望匹配子串
     * @return true所有期望匹配字符串都在母串中，反之false
     */
    private static boolean isAllMatch(String parent, String... expects) {
        // Stops at the first fragment not found; an empty expects array returns true without
        // looking at parent.
        for (String eachExpect : expects) {
            if (parent == null || !parent.contains(eachExpect)) {
                return false;
            }
        }
        return true;
    }
}
