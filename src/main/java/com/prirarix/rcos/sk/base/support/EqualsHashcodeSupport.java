/*
 * Gives subclasses equals and hashCode that work field by field through reflection, using the
 * commons-lang builders.
 */
package com.prirarix.rcos.sk.base.support;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.springframework.util.Assert;

/**
 * Description: easy mock 使用反射对对象的值进行比较期望值和实际值是否相等。
 *              EqualsHashcodeSupport 使对象在进行反射判断时的equals比较使用此类
 *
 */
public class EqualsHashcodeSupport {

    protected EqualsHashcodeSupport() {

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // reflectionEquals returns false for unrelated classes and compares non-static,
        // non-transient fields, including inherited ones.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

}
