/*
 * Wraps a coroutine ticker channel in a cold Flow that emits 1, 2, 3 and so on at each tick, so
 * every collector gets its own ticker and count.
 */
package com.bradetro.frame.extend

import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 自定义间隔计时器
 * @param delayMillis Long 时间间隔
 * @param initialDelayMillis Long 启动延迟时间，默认与时间间隔一样
 * @return Flow<Long>
 */
fun customFlowInterval(delayMillis: Long, initialDelayMillis: Long = delayMillis): Flow<Long> {
    return flow {
        var count = 0L
        val ticker = ticker(delayMillis, initialDelayMillis)
        try {
            for (event in ticker) {
                count++
                emit(count)
            }
        } finally {
            // Runs when collection ends or is cancelled, so the ticker stops producing ticks.
            ticker.cancel()
        }
    }
}
