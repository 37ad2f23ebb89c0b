package com.prirarix.rcos.sk.connectkit.api.builder;

/**
 * Description: 通用Service SPI
 */
public interface ServiceBuilderSPI {

    /**
     * 构建
     * @param builder 建造者
     * @return 服务提供方
     */
    ConnectkitServer build(ServiceBuilder builder);
}
