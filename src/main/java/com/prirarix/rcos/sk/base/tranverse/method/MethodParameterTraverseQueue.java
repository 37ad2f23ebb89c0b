/*
 * A FIFO queue of traverse entries backed by a linked list: arrays are appended in order, and poll
 * returns null once the queue is empty, which the handler uses to stop.
 */
package com.prirarix.rcos.sk.base.tranverse.method;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import java.util.Queue;

import org.springframework.util.Assert;

/**
 * 遍历方法参数的队列，此队列维护方法各个参数的遍历过程
 */
class MethodParameterTraverseQueue {

    private final Queue<TraverseEntry> queue;

    MethodParameterTraverseQueue() {
        this.queue = Lists.newLinkedList();
    }

    void offer(TraverseEntry[] entryArr) {
        Assert.notNull(entryArr, "entryArr is not null");

        for (TraverseEntry entry : entryArr) {
            queue.add(entry);
        }
    }

    TraverseEntry poll() {
        return queue.poll();
    }
}
