package com.prirarix.est.deskkit.consts;

/**
 * EST版本类型
 */
public class EstVersionType {
    /**
     * EST2.0
     */
    public static final int EST_2_0 = 0;

    /**
     * EST3.0
     */
    public static final int EST_3_0 = 1;

    /**
     * 未知
     */
    public static final int EST_UNKNOWN = -1;
}
