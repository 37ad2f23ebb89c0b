package com.prirarix.rcos.sk.base.util;

import java.util.Collection;

import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * 集合业务工具类
 * 
 */
public class CollectionUitls extends CollectionUtils {

    /**
     * 判断subSet的元素里是否都包含在fullSet内
     * 
     * @param fullSet 集合1
     * @param subSet 集合2
     * @return true if fullSet contains all elements of subSet
     */
    public static boolean isSubset(Collection<?> fullSet, Collection<?> subSet) {
        Assert.notNull(fullSet, "fullSet is not null");
        Assert.notNull(subSet, "subSet is not null");
        // fullSet的长度必须要大于subSet
        if (fullSet.size() < subSet.size()) {
            return false;
        }
        return fullSet.containsAll(subSet);
    }

    private CollectionUitls() {}
}
