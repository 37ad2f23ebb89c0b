package com.prirarix.rcos.sk.base.config;

import java.util.Map;
import java.util.Properties;

import org.springframework.lang.Nullable;

/**
 * Description: 配置对外门面
 * 
 */
public interface ConfigFacade {

    /**
     * Prefix lookups match on prefix plus this separator, so prefix "db" matches "db.url" but not
     * "dbx.url".
     */
    char CONFIG_SPLIT = '.';

    /**
     * 通过前缀获取映射map
     *
     * @param prefix key的前缀
     * @return map
     */
    Map<String, String> readByPrefix(String prefix);
    
    /**
     * 根据配置获得一个JavaBean对象
     * 
     * @param prefix 配置前缀
     * @param beanClass JavaBean对象
     * @param <T> 支持JavaBean对象
     * @return JavaBean对象
     */
    @Nullable
    <T> T readBean(String prefix, Class<T> beanClass);

    /**
     * @param key 键
     * @return 值
     */
    @Nullable
    String read(String key);

    /**
     * 读取数组
     * 
     * @param key 键
     * @return 请使用自动展开固定格式的数组:包含一个数字的数据结构，并去掉相关的数字前缀
     */
    String[] readArray(String key);

    /**
     * 转换到Properties中
     * 
     * @return Properties
     */
    Properties toProperties();
}
