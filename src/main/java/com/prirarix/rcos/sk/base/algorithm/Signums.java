package com.prirarix.rcos.sk.base.algorithm;

import org.springframework.util.Assert;

/**
 * Description: Signum工具类
 */
public class Signums {

    /**
     * 小于
     */
    public static final int LESS_THAN = -1;

    /**
     * 相等
     */
    public static final int EQUAL = 0;

    /**
     * 大于
     */
    public static final int LARGER_THAN = 1;

    private Signums() {
        // 禁止实例化工具类
    }

    /**
     * 比较值 返回比较结果 如果left < right -1 如果left == right 0 如果left > right 1
     *
     * @param left  左值
     * @param right 右值
     * @return 比较结果。如果left < right -1 如果left == right 0 如果left > right 1
     */
    public static final int sign(int left, int right) {
        // Compares rather than subtracts, so extremes cannot overflow. For example,
        // sign(Integer.MIN_VALUE, 1) gives -1, while MIN_VALUE - 1 would wrap to a positive
        // number.
        if (left < right) {
            return LESS_THAN;
        } else if (left == right) {
            return EQUAL;
        }

        return LARGER_THAN;
    }

    /**
     * 比较值 返回比较结果 如果left < right -1 如果left == right 0 如果left > right 1
     *
     * @param left  左值
     * @param right 右值
     * @return 比较结果。如果left < right -1 如果left == right 0 如果left > right 1
     */
    public static final int sign(long left, long right) {
        // Same comparison for long values, with no subtraction, so Long.MIN_VALUE against 1 still
        // gives -1.
        if (left < right) {
            return LESS_THAN;
        } else if (left == right) {
            return EQUAL;
        }
        return LARGER_THAN;
    }

    /**
     * 判断左值是否小于右值
     *
     * @param left 左值
     * @param right 右值
     * @param <T> 泛型
     * @return true：小于；反之：false
     */
    public static <T> boolean isLessThan(Comparable<T> left, T right) {
        // A null on either side fails with IllegalArgumentException before compareTo is called.
        Assert.notNull(left, "left is not null");
        Assert.notNull(right, "right is not null");

        return left.compareTo(right) < Signums.EQUAL;
    }
}
