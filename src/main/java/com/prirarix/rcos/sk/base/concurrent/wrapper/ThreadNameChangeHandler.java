/*
 * Renames the current thread for the span of one task and restores the old name afterwards. change
 * stores the calling thread and its current name in a holder, then sets the name to the old name,
 * a hyphen and the supplier's value. restore resets that same stored thread and clears the holder.
 * Calls must alternate change, then restore; calling either one out of turn throws
 * IllegalStateException.
 */
package com.prirarix.rcos.sk.base.concurrent.wrapper;

import org.springframework.util.Assert;

class ThreadNameChangeHandler {

    private final ThreadNameSupplier supplier;

    private CurrentThreadHolder holder;

    ThreadNameChangeHandler(ThreadNameSupplier supplier) {
        Assert.notNull(supplier, "supplier is not null");
        this.supplier = supplier;
    }

    public void change() {
        if (holder != null) {
            throw new IllegalStateException("ThreadNameChangeHandler的方法调用有bug，调用change()方法之前，holder必须为空，当前holder=["
                    + holder + "]");
        }

        holder = new CurrentThreadHolder();

        // For example, a thread named pool-1 with a supplier returning job becomes pool-1-job.
        String newThreadName = holder.oldThreadName + "-" + supplier.get();
        holder.change(newThreadName);
    }

    public void restore() {
        CurrentThreadHolder currentHolder = holder;
        if (currentHolder == null) {
            throw new IllegalStateException("ThreadNameChangeHandler的方法调用有bug，调用restore()方法之前，holder不能为空");
        }

        currentHolder.restore();
        holder = null;
    }

    private static class CurrentThreadHolder {

        /**
         * Both fields are captured when the holder is built, which is inside change on the running
         * thread, so restore later resets that thread even if it is called from another one.
         */
        private final Thread currentThread = Thread.currentThread();
        private final String oldThreadName = currentThread.getName();

        void change(String newThreadName) {
            currentThread.setName(newThreadName);
        }

        void restore() {
            currentThread.setName(oldThreadName);
        }

        @Override
        public String toString() {
            return "线程ID：[" + currentThread.getId() + "], 原有线程名：[" + oldThreadName + "]，新线程名：["
                    + currentThread.getName() + "]";
        }
    }
}
