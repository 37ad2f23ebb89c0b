package com.prirarix.rcos.sk.connectkit.api.builder;

/**
 * Description: 通用Reference SPI
 */
public interface ReferenceBuilderSPI {

    /**
     * 构建服务消费代理(build)
     *
     * @param builder 建造者
     * @param <T> Ref
     * @return 代理
     */
    <T> T build(ReferenceBuilder<T> builder);
}
