/*
 * Acts as a one-shot meeting point between a thread waiting for a synchronous reply and the thread
 * that delivers it. get blocks on a latch with a count of one until onComplete stores the Result
 * and counts the latch down, or until the timeout expires. However get ends, it removes this
 * callback's id from RequestCallbackHolder, so each callback is meant to be waited on once.
 */
package com.prirarix.rcos.sk.connectkit.tcp.callback;

import com.prirarix.rcos.sk.connectkit.api.invocation.Result;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.springframework.util.Assert;

/**
 * Description: 业务发送请求的回调对象（同步调用的时候才使用到）
 */
public class RequestCallback {
    private static final int COUNT_NUM = 1;
    private final CountDownLatch latch = new CountDownLatch(COUNT_NUM);

    /**
     * 请求唯一标识
     */
    private String id;

    private Result result;

    /**
     * Description: 构造方法
     *
     * @param id 请求唯一标识
     */
    public RequestCallback(String id) {
        Assert.notNull(id, "id is null.");
        this.id = id;
    }

    /**
     * 阻塞获取调用结果
     *
     * @param timeout 超时时间
     * @param unit 超时时间单位
     * @return 调用结果
     * @throws InterruptedException 中断异常
     * @throws TimeoutException 超时异常
     */
    public Result get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // A zero or negative timeout is rejected with IllegalArgumentException before any waiting
        // happens.
        Assert.isTrue(timeout > 0, "超时时间必须大于0");
        Assert.notNull(unit, "unit is null");

        try {
            // 结果已通知，直接返回
            if (latch.getCount() != COUNT_NUM) {
                return result;
            }

            // await returns false when the timeout elapses first; an interrupt surfaces as
            // InterruptedException.
            if (latch.await(timeout, unit)) {
                return result;
            }
            throw new TimeoutException("[sk-conneckit-tcp] request time out.");
        } finally {
            // Removal runs after a result, a timeout or an interrupt alike, so a response arriving
            // later no longer finds this callback in the holder.
            RequestCallbackHolder.removeRequestCallback(id);
        }
    }

    /**
     * Description: 请求结果通知收集
     *
     * @param result 调用结果
     */
    public void onComplete(Result result) {
        // The result is written before countDown, and a latch countDown happens-before the return
        // of an await it releases, so the woken waiter sees the value.
        this.result = result;
        latch.countDown();
    }

    public String getId() {
        return id;
    }

}
