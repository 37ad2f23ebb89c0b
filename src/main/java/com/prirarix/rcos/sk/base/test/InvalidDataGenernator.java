/*
 * Builds argument rows for negative tests. Each entry stands for one parameter position and holds
 * a valid value plus zero or more invalid ones; genernate emits one row per invalid value, with
 * every other position holding its valid value.
 */
package com.prirarix.rcos.sk.base.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.lang.Nullable;

/**
 * Description: 无效数据测试用例生成器
 *
 */
class InvalidDataGenernator {
    
    private static final class DataEntry {
        
        private final Object rightValue;
        
        private final Object [] wrongValueArr;
        
        DataEntry(Object rightValue) {
            this.rightValue = rightValue;
            this.wrongValueArr = new Object[0];
        }
        
        /**
         * The extra wrong values come first and wrongValue is appended last, e.g. (1, null, {"", "
         * "}) stores {"", " ", null}; a null varargs array counts as no extras.
         */
        DataEntry(Object rightValue, Object wrongValue, Object [] moreWrongValues) {
            this.rightValue = rightValue;
            if (null == moreWrongValues || moreWrongValues.length == 0) {
                this.wrongValueArr = new Object[] { wrongValue };
            } else {
                this.wrongValueArr = Arrays.copyOf(moreWrongValues, moreWrongValues.length + 1);
                wrongValueArr[moreWrongValues.length] = wrongValue;
            }
        }
    }
    
    private final List<DataEntry> dataEntryList = new ArrayList<>();
    
    public InvalidDataGenernator addData(@Nullable Object rightValue) {
        this.dataEntryList.add(new DataEntry(rightValue));
        return this;
    }
    
    public InvalidDataGenernator addData(@Nullable Object rightValue, @Nullable Object wrongValue, @Nullable Object ... moreWrongValues) {
        this.dataEntryList.add(new DataEntry(rightValue, wrongValue, moreWrongValues));
        return this;
    }
    
    public int getSize() {
        return dataEntryList.size();
    }
    
    /**
     * Rows follow entry order, e.g. entries (a, wrong x) and (b, wrong y, extra z) yield [x,b],
     * [a,z], [a,y]. Entries added with only a right value produce no rows.
     */
    public List<Object []> genernate() {
        int size = dataEntryList.size();
        Object [] rightValues = new Object[size];
        for (int i = 0; i < size; i++) {
            rightValues[i] = dataEntryList.get(i).rightValue;
        }
        List<Object []> ret = new ArrayList<>();
        for (int i = 0; i < dataEntryList.size(); i++) {
            Object [] wrongValues = dataEntryList.get(i).wrongValueArr;
            for (int k = 0; k < wrongValues.length; k++) {
                // Each row is a fresh copy, so setting one position never leaks into other rows.
                Object [] nRow = Arrays.copyOf(rightValues, size);
                nRow[i] = wrongValues[k];
                ret.add(nRow); 
            }
        }
        return ret;
    }
}
