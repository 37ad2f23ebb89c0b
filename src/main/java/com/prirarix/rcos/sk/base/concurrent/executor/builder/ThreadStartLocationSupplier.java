/*
 * Names a task after the first frame on the current thread's stack whose class lies outside a
 * fixed set of skipped packages, formatted as class, method and line number.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.google.common.collect.Sets;
import com.prirarix.rcos.sk.base.concurrent.ThreadExecutors;
import com.prirarix.rcos.sk.base.concurrent.wrapper.ThreadNameSupplier;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Description: 线程启动位置信息
 */
class ThreadStartLocationSupplier implements ThreadNameSupplier {

    private static final Set<String> SKIP_PACKAGES;

    static {
        // The skipped prefixes are the package of ThreadExecutors, java.util.concurrent and
        // java.lang. Because matching uses startsWith, subpackages such as java.lang.reflect are
        // skipped too.
        Set<String> skipPackages = Sets.newHashSet();
        skipPackages.add(ThreadExecutors.class.getPackage().getName());
        skipPackages.add(Executors.class.getPackage().getName());
        skipPackages.add(Thread.class.getPackage().getName());

        SKIP_PACKAGES = Collections.unmodifiableSet(skipPackages);
    }

    @Override
    public String get() {
        // The first frames belong to Thread.getStackTrace itself; they are in java.lang and are
        // skipped along with the rest.
        StackTraceElement[] stackTraceElementArr = Thread.currentThread().getStackTrace();

        StackTraceElement ans = null;
        for (StackTraceElement stackTraceElement : stackTraceElementArr) {
            if (!shouldSkip(stackTraceElement)) {
                ans = stackTraceElement;
                break;
            }
        }

        if (ans == null) {
            return "";
        }

        return ans.getClassName() + '.' + ans.getMethodName() + "-lineNum-" + ans.getLineNumber();
    }

    /**
     * 是否应该忽略
     *
     * @param stackTraceElement 栈元素
     * @return true 表示应该忽略，否则不应该忽略
     */
    private boolean shouldSkip(StackTraceElement stackTraceElement) {

        String className = stackTraceElement.getClassName();

        for (String pkg : SKIP_PACKAGES) {
            if (className.startsWith(pkg)) {
                return true;
            }
        }

        return false;
    }
}
