/*
 * Wraps a non-null string so that equals and hashCode ignore letter case, while toString returns
 * the text exactly as given. This lets the wrapper act as a case-blind key in hash maps and sets.
 * Instances are created only through valueOf.
 */
package com.prirarix.rcos.sk.base.str;

import org.springframework.util.Assert;

/**
 * Description: 不区分大小写的字符串
 *
 */
public final class CaseInsensitiveString {
    
    private final String origString;
    
    private final int hash;
    
    private CaseInsensitiveString(String origString) {
        this.origString = origString;

        // The hash is computed once from the lower-cased text, so "Abc" and "aBC" both hash as
        // "abc" and also compare equal below.
        this.hash = origString.toLowerCase().hashCode();
    }
    
    @Override
    public String toString() {
        return this.origString;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        
        // Object.equals is identity, so comparing an instance with itself returns true without
        // comparing the strings.
        if (super.equals(obj)) {
            return true;
        }
        
        if (!(obj instanceof CaseInsensitiveString)) {
            return false;
        }
        
        CaseInsensitiveString objStr = (CaseInsensitiveString) obj;
        
        return this.origString.equalsIgnoreCase(objStr.origString);
    }
    
    @Override
    public int hashCode() {
        return this.hash;
    }
    
    /**
     * 将指定字符串转为不区分大小写的字符串对象
     * 
     * @param str 字符串
     * @return 不区分大小写的字符串对象
     */
    public static CaseInsensitiveString valueOf(String str) {
        Assert.notNull(str, "str is not null");

        return new CaseInsensitiveString(str);
    }
    
}
