package com.prirarix.rcos.sk.base.util;

/**
 * Description: 获取文件路径参数 类
 *
 */
public class PathArgLoader {
    /**
     * 默认配置文件地址
     */
    private static final String DEFAULT_PROPERTIES_FILE_PATH = "/data/web/config/";

    /**
     * 配置文件参数变量
     */
    private static final String PROPERTIES_FILE_PATH_KEY = "propertiesPath";

    /**
     * 获取配置文件地址 （本类对外可用方法）
     *
     * @return String {@link String} 配置文件地址 非空
     */
    public static String loadPropertiesPath() {
        return System.getProperty(PROPERTIES_FILE_PATH_KEY, DEFAULT_PROPERTIES_FILE_PATH);
    }

}
