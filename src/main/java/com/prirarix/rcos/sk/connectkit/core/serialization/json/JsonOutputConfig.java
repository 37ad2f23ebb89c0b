/*
 * Holds fastjson feature switches and a SerializeConfig for JsonSerializeOutput.writeObject(obj,
 * config), which applies them. Instances are made only through Builder: add and config collect
 * settings on the builder, and build snapshots the feature map into an ImmutableMap. Later add
 * calls on the same builder therefore do not change configs already built. The SerializeConfig, by
 * contrast, is passed by reference to every built config.
 */
package com.prirarix.rcos.sk.connectkit.core.serialization.json;

import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * JSON序列化配置
 *
 */
public class JsonOutputConfig {

    /**
     * 配置内容
     */
    private Map<SerializerFeature, Boolean> configMap;

    /**
     * 序列化配置
     */
    private SerializeConfig serializeConfig;

    /**
     * Private, so the only way to get an instance is builder().build().
     */
    private JsonOutputConfig() {
        configMap = new HashMap<SerializerFeature, Boolean>();
    }

    public Map<SerializerFeature, Boolean> getConfigMap() {
        // Returns a fresh immutable copy, so callers cannot change the features this config
        // applies.
        return ImmutableMap.<SerializerFeature, Boolean>copyOf(configMap);
    }

    public SerializeConfig getSerializeConfig() {
        return serializeConfig;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * 配置内容
         */
        private Map<SerializerFeature, Boolean> configMap = new HashMap<>();

        /**
         * 序列化配置
         */
        private SerializeConfig serializeConfig = new SerializeConfig();


        /**
         * 添加配置项
         * @param feature 配置类型（所有可配置的特性见{@link SerializerFeature}）
         * @param state true为开启该特性，false为关闭该特性
         * @return 链式调用
         * @throws IllegalArgumentException feature和state不能为空
         */
        public Builder add(SerializerFeature feature, Boolean state){
            Assert.notNull(feature, "SerializerFeature is null");
            Assert.notNull(state, "state is null");

            // Adding a feature twice keeps the last value: add(F, true).add(F, false) stores
            // false.
            configMap.put(feature, state);
            return this;
        }

        /**
         * 添加序列化配置
         * @param serializeConfig 序列化配置
         * @return  链式调用
         * @throws IllegalArgumentException serializeConfig不能为空
         */
        public Builder config(SerializeConfig serializeConfig){
            Assert.notNull(serializeConfig, "config cannot be null");
            // Replaces the builder's default new SerializeConfig.
            this.serializeConfig = serializeConfig;
            return this;
        }


        public JsonOutputConfig build(){
            JsonOutputConfig config = new JsonOutputConfig();
            // The builder's map is copied, so the built config no longer sees changes made to the
            // builder.
            config.configMap = ImmutableMap.<SerializerFeature, Boolean>copyOf(configMap);
            // The SerializeConfig is not copied; the builder and every config it builds share this
            // one instance.
            config.serializeConfig = serializeConfig;
            return config;
        }
    }

}
