/*
 * Pads a non-empty list with copies of its first element up to the smallest size tier, from 10 to
 * 500, that holds it.
 */
package com.prirarix.rcos.sk.base.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

/**
 *
 * Description: hibernate的工具类
 *
 */
public class HibernateUtil {

    /**
     * Description: 用首个元素将列表补齐到最近的固定档位长度，超过500条时原样返回
     * @param includeList List<T>
     * @param <T> T
     * @return List<T>
     */
    public static <T> List<T> handleQueryIncludeList(List<T> includeList) {
        Assert.notEmpty(includeList, "includeList is not empty");

        Integer[] numberArr = {10, 20, 30, 50, 100, 200, 300, 500};
        int length = includeList.size();
        int num = length;
        boolean flag = false;
        for (int i = 0; i < numberArr.length; i++) {
            // For 13 elements the first tier not smaller is 20, so num becomes 20; 501 or more
            // elements leave flag false.
            if (length > numberArr[i]) {
                continue;
            }
            flag = true;
            num = numberArr[i];
            break;
        }

        List<T> objects = new ArrayList<>(includeList);
        if (!flag) {
            // Above 500 the caller's own list comes back; every other size gets a new list, even
            // at an exact tier such as 10, where nothing is added.
            return includeList;
        }

        // For 13 elements this appends 7 copies of element 0.
        for (int i = 0; i < num - includeList.size(); i++) {
            objects.add(includeList.get(0));
        }

        return objects;
    }
}
