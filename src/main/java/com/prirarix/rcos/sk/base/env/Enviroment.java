/*
 * Classifies the runtime once, at class load, by operating system alone: Windows counts as DEVELOP
 * and anything else as PRODUCT. The static queries all compare against that fixed value.
 */
package com.prirarix.rcos.sk.base.env;

import org.apache.commons.lang3.SystemUtils;

/**
 * 
 * Description: 环境类
 */
@Deprecated
public class Enviroment {

    /**
     * Assigned only in the static block, to DEVELOP or PRODUCT, so isTest never returns true.
     */
    private static EnviromentType ENVIROMENT_TYPE;

    static {

        if (SystemUtils.IS_OS_WINDOWS) {

            ENVIROMENT_TYPE = EnviromentType.DEVELOP;
        } else {
            ENVIROMENT_TYPE = EnviromentType.PRODUCT;
        }
    }

    /**
     * 
     * Description: 是否为开发环境
     * @return true开发环境
     */
    public static boolean isDevelop() {

        return EnviromentType.DEVELOP == ENVIROMENT_TYPE;
    }

    /**
     * 
     * Description: 是否为测试环境
     * @return true测试环境
     */
    public static boolean isTest() {

        return EnviromentType.TEST == ENVIROMENT_TYPE;
    }

    /**
     * 
     * Description: 是否为线上环境
     * @return true线上环境
     */
    public static boolean isProduct() {

        return EnviromentType.PRODUCT == ENVIROMENT_TYPE;
    }

    
    /**
     * 
     * Description: 是否为Windows系统<br>
     * @return 是否为Windows系统
     */
    public static boolean isWindows() {
        // Reads the OS flag directly, independent of ENVIROMENT_TYPE.
        return SystemUtils.IS_OS_WINDOWS;
    }

    /**
     * 
     * Description: 获取环境类型
     * @return 环境类型
     */
    public static EnviromentType getEnviromentType() {

        return ENVIROMENT_TYPE;
    }

    private Enviroment() {

    }
}
