/*
 * Tracks the wall-clock time spent backing off across the retry rounds of one call. startBackoff
 * stamps a start time and the current retry count. endBackoff then measures the span since that
 * stamp, stores it as the last backoff and adds it to the running total. It also appends a frozen
 * snapshot of these values to the history, so the two calls must alternate in that order, once per
 * round.
 */
package com.prirarix.rcos.sk.connectkit.core.support.retry;

import com.google.common.collect.ImmutableList;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorBackoffContext;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 默认的退避上下文
 *
 */
public class DefaultBackoffContext implements ConnectorBackoffContext {

    private int retryCount;

    /**
     * 已经回退时间，包含当前回退时间
     */
    private long alreadyBackoffTime;

    private long startTime;

    private long backoffTime;

    private List<ConnectorBackoffContext> historyContextList = new LinkedList<>();

    public DefaultBackoffContext() {
    }

    /**
     * 继承于某个已存在的history
     *
     * @param retryCount          重试次数
     * @param alreadyBackoffTime 已经回退的时间
     * @param lastBackoffTime    上次回退的时间
     * @param historyList        回退历史
     */
    public DefaultBackoffContext(int retryCount, long alreadyBackoffTime, long lastBackoffTime, List<ConnectorBackoffContext> historyList) {
        // Snapshots built this way hold an immutable copy of the history, so endBackoff on one
        // would throw UnsupportedOperationException; only contexts from the no-arg constructor can
        // keep recording.
        this.retryCount = retryCount;
        this.alreadyBackoffTime = alreadyBackoffTime;
        this.backoffTime = lastBackoffTime;
        // 使用不可变集合
        this.historyContextList = ImmutableList.copyOf(historyList);
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public long getLastBackoffTime() {
        return backoffTime;
    }


    @Override
    public long getAlreadyBackoffTime() {
        return alreadyBackoffTime;
    }

    @Override
    public ConnectorBackoffContext[] getBackoffHistory() {
        // 此处使用快照值
        return ImmutableList.copyOf(historyContextList).toArray(new ConnectorBackoffContext[] {});
    }

    public final void startBackoff(int retryCount) {
        this.startTime = System.currentTimeMillis();
        this.retryCount = retryCount;
    }


    public final void endBackoff() {
        long retrySpan = System.currentTimeMillis() - startTime;
        this.backoffTime = retrySpan;
        // Example: spans of 200 and 400 ms give a last backoff of 400 and a total of 600. The
        // second snapshot's history holds only the first snapshot, because the copy is taken
        // before the add.
        this.alreadyBackoffTime += retrySpan;

        // 记录最新的退避信息
        DefaultBackoffContext backoffContext =
                new DefaultBackoffContext(retryCount, alreadyBackoffTime, retrySpan, historyContextList);
        historyContextList.add(backoffContext);
    }


}
