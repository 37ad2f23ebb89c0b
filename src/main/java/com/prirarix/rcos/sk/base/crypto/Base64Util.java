/*
 * Routes Base64 encoding and decoding through a Base64Provider picked by Base64ProviderLoader. It
 * uses the single provider registered as a JDK service if there is one, and otherwise the
 * commons-codec default. The static methods check for null and delegate to whatever the loader
 * returns. AesUtil uses this pair to carry its IV and ciphertext.
 */
package com.prirarix.rcos.sk.base.crypto;

import com.prirarix.rcos.sk.base.lazy.NoExceptionLazyLoader;
import com.prirarix.rcos.sk.base.lazy.supplier.NoExceptionSupplier;
import com.prirarix.rcos.sk.base.loader.PrototypeJdkServiceLoader;

import java.util.Collection;

import org.apache.commons.codec.binary.Base64;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * Description: Base64编码解码公用类
 */
public class Base64Util {

    /**
     * Wraps Base64ProviderLoader. Both static methods obtain their provider through this loader's
     * load method.
     */
    private static final NoExceptionLazyLoader<Base64Provider> BASE64_PROVIDER_LOADER = new NoExceptionLazyLoader<>(
            new Base64ProviderLoader());

    private Base64Util() {
    }

    /**
     * 生成base64编码的字符串
     *
     * @param src 原始字节数组
     * @return base64字符串
     */
    public static String encodeToString(byte[] src) {
        Assert.notNull(src, "src is not null");
        return BASE64_PROVIDER_LOADER.load().encodeToString(src);
    }

    /**
     * 从字符串中生成base64解码后的字节数组
     *
     * @param src base64的字符串
     * @return 原始字节数组
     */
    public static byte[] decodeFromString(String src) {
        Assert.notNull(src, "src is not null");
        return BASE64_PROVIDER_LOADER.load().decodeFromString(src);
    }

    /**
     * Fallback provider that delegates both directions to the commons-codec Base64 static methods.
     */
    static final class DefaultBase64Provider implements Base64Provider {

        /**
         * 生成base64编码的字符串
         *
         * @param src 原始字节数组
         * @return base64字符串
         */
        public String encodeToString(byte[] src) {
            Assert.notNull(src, "src is not null");
            return Base64.encodeBase64String(src);
        }

        /**
         * 从字符串中生成base64解码后的字节数组
         *
         * @param src base64的字符串
         * @return 原始字节数组
         */
        public byte[] decodeFromString(String src) {
            Assert.notNull(src, "src is not null");
            return Base64.decodeBase64(src);
        }
    }

    /**
     * Picks the provider. When none is registered it returns DefaultBase64Provider, and exactly
     * one is returned as is. Two or more fail with IllegalStateException, whose message names the
     * service file to check.
     */
    static final class Base64ProviderLoader implements NoExceptionSupplier<Base64Provider> {

        @Override
        public Base64Provider get() {
            Collection<Base64Provider> providers = PrototypeJdkServiceLoader.loadPrototypeService(Base64Provider.class);
            if (CollectionUtils.isEmpty(providers)) {
                return new DefaultBase64Provider();
            }

            Assert.state(providers.size() == 1,
                    "当前环境有多个" + Base64Provider.class.getSimpleName() + "的SPI实现, "
                            + "请确认有且仅有一个jar包的META-INF/services/目录下有名为" + Base64Provider.class.getName() + "的配置文件");
            return providers.iterator().next();
        }
    }

}
