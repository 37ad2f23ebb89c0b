package com.prirarix.rcos.sk.connectkit.api.support;

/**
 * Description: Connector退避策略上下文
 */
public interface ConnectorBackoffContext {
    /**
     * 获取已经累计等待时常
     *
     * @return 已经累计等待时常
     */
    long getAlreadyBackoffTime();

    /**
     * 获取上次等待时常
     *
     * @return 上次等待时常
     */
    long getLastBackoffTime();

    /**
     * 获取已经重试次数
     *
     * @return 已经重试次数
     */
    int getRetryCount();

    /**
     * 获取从首次起累计的重试合约
     *
     * @return 由首次到最近的累计重试合约
     */
    ConnectorBackoffContext[] getBackoffHistory();
}
