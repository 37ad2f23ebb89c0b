package com.prirarix.rcos.sk.base;

/**
 * Description: 网络验证国际化KEY
 */
public interface I18nNetworkValidateKey {

    /**
     * IP地址不能与默认网关相同
     */
    String SK_VALIDATION_IP_NOT_SAME_AS_GATEWAY = "sk_validation_ip_not_same_as_gateway";

    /**
     * IP和网关不能是网络编号地址.
     */
    String SK_VALIDATION_IP_AND_GATEWAY_NOT_SAME_AS_NETWORK_NUMBER_ADDRESS =
            "sk_validation_ip_and_gateway_not_same_as_network_number_address";

    /**
     * IP和网关不能是广播地址
     */
    String SK_VALIDATION_IP_AND_GATEWAY_NOT_SAME_AS_BROADCAST_ADDRESS = "sk_validation_ip_and_gateway_not_same_as_broadcast_address";

    /**
     * IP地址与默认网关地址必须在同一网络
     */
    String SK_VALIDATION_IP_AND_GATEWAY_MUST_IN_SAME_NETWORK = "sk_validation_ip_and_gateway_must_in_same_network";

}
