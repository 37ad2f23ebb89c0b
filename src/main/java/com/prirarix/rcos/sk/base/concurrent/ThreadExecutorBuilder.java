package com.prirarix.rcos.sk.base.concurrent;

import com.prirarix.rcos.sk.base.builder.Builder;

/**
 * Description: 线程池构建器
 */
public interface ThreadExecutorBuilder {


    /**
     * 指定最大线程数
     *
     * @param index 最大线程数
     * @return Builder
     */
    QueueSizeBuilder maxThreadNum(int index);

    /**
     * Each stage offers only the next step, so the thread count and queue size must be set before
     * build() is reachable.
     */
    interface QueueSizeBuilder {

        /**
         * 线程池队列大小
         * <0：非法值
         *
         * @param index 队列大小
         * @return Builder
         */
        FinalBuilder queueSize(int index);
    }


    /**
     * Only this stage offers build(), inherited from Builder.
     */
    interface FinalBuilder extends Builder<ThreadExecutor>  {

        /**
         * 线程名称后添加产生 行号
         *
         * @return Builder
         */
        FinalBuilder addStartupLineNumberToThreadName();

    }

}
