package com.prirarix.rcos.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

/** A JS callback as the page gives it to a module: records every value it is called with. */
public final class JsCallbackRecorder implements UniJSCallback {

    /** What a call with null is recorded as. */
    public static final Object NULL = new Object();

    private final List<Object> values = new ArrayList<>();

    private int taken;

    @Override
    public void invoke(Object data) {
        record(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        record(data);
    }

    private synchronized void record(Object data) {
        values.add(data == null ? NULL : data);
        notifyAll();
    }

    /** Takes the oldest value not yet taken, waiting up to 10 s for a callback from another thread. */
    public synchronized Object next() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        for (long left = 10_000; values.size() <= taken && left > 0; left = end - System.currentTimeMillis()) {
            wait(left);
        }
        assertTrue("callback not called", values.size() > taken);
        return values.get(taken++);
    }

    /** Every value so far, in order. */
    public synchronized List<Object> values() {
        return new ArrayList<>(values);
    }

    public synchronized void clear() {
        values.clear();
        taken = 0;
    }

    /** The newest value of a module that called back synchronously. */
    public synchronized JSONObject last() {
        assertTrue("callback not called", !values.isEmpty());
        return (JSONObject) values.get(values.size() - 1);
    }

    /** The one value of a module that called back synchronously. */
    public synchronized Object only() {
        assertEquals(1, values.size());
        return values.get(0);
    }
}
