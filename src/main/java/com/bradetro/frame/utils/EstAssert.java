/*
 * Null-tolerant checks for collections, strings and list positions that treat null like empty, so
 * callers need no separate null test.
 */
package com.bradetro.frame.utils;

import java.util.Collection;
import java.util.List;

public class EstAssert {
    public static <C extends Collection>boolean isEmpty(C c) {
        return c == null || c.size() == 0;
    }

    public static <C extends Collection>boolean notEmpty(C c) {
        return !isEmpty(c);
    }

    public static boolean isEmpty(String nullString){
        return nullString == null || "".equals(nullString);
    }

    public static boolean notEmpty(String nullString){
        return !isEmpty(nullString);
    }

    public static int size(Collection c) {
        return c == null ? 0 : c.size();
    }

    public static <T> T getPositionData(List<T> list, int position) {
        // Index 3 on a list of size 3, a negative index or a null list all yield null rather than
        // an exception. A null stored at a valid index also yields null.
        if (checkPosition(list, position)) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public static boolean checkPosition(List list, int position) {
        return (position >= 0 && list != null && position < list.size());
    }


    public static boolean equals(String str1, String str2) {
        // Two nulls count as equal, and one null against a string is unequal; otherwise
        // String.equals decides.
        return str1 == null && str2 == null || str1 != null && str2 != null && str1.equals(str2);
    }

    public static boolean notEquals(String str1, String str2) {
        return !equals(str1, str2);
    }
}
