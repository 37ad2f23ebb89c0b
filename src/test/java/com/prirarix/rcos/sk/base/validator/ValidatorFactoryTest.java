/*
 * Checks each rule by reading one annotation and its declared type from a field of Fields, then
 * validating a good and a bad value. It also checks BeanValidationUtil.validateBean on a bean
 * whose two fields hold the same string.
 */
package com.prirarix.rcos.sk.base.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.prirarix.rcos.sk.base.annotation.CellPhone;
import com.prirarix.rcos.sk.base.annotation.Email;
import com.prirarix.rcos.sk.base.annotation.IPv4Address;
import com.prirarix.rcos.sk.base.annotation.IPv4Mask;
import com.prirarix.rcos.sk.base.annotation.IPv4Subnet;
import com.prirarix.rcos.sk.base.annotation.NotEmpty;
import com.prirarix.rcos.sk.base.annotation.NotNull;
import com.prirarix.rcos.sk.base.annotation.Range;
import com.prirarix.rcos.sk.base.annotation.URL;
import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;
import com.prirarix.rcos.sk.base.validation.BeanValidationUtil;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The validator composite used by ParamValidationInterceptor: each rule accepts a good value and
 * rejects a bad one.
 */
public class ValidatorFactoryTest {

    /**
     * Never instantiated: only its fields' annotations and declared types are read, hence the
     * suppressed unused warning.
     */
    @SuppressWarnings("unused")
    private static class Fields {
        @IPv4Address String ip;
        @IPv4Mask String mask;
        @IPv4Subnet String subnet;
        @Email String mail;
        @CellPhone String phone;
        @URL String url;
        @NotNull Object id;
        @NotEmpty List<String> tags;
        @Range(min = "1", max = "10") Integer level;
    }

    private final Validator validator = ValidatorFactory.create();

    @Test
    public void rulesAcceptGoodAndRejectBadValues() {
        // The bad values are an octet above 255, a mask whose one-bits are not contiguous, and a
        // /24 address with host bits set. Then come an address with no domain, a second digit of 2
        // instead of 3, and a URL with no scheme. Last are null, an empty list, and 11, one past
        // the inclusive maximum that 10 shows.
        check("ip", "192.168.1.10", "192.168.1.256");
        check("mask", "255.255.255.0", "255.0.255.0");
        check("subnet", "192.168.1.0/24", "192.168.1.1/24");
        check("mail", "a.b@example.com", "a.b@");
        check("phone", "13812345678", "12812345678");
        check("url", "https://example.com/a?b=1", "example.com");
        check("id", new Object(), null);
        check("tags", Collections.singletonList("a"), Collections.emptyList());
        check("level", 10, 11);
    }

    // ParamValidationInterceptor's bean check: a field whose value equals an earlier field's is validated too.
    @Test
    public void beanFieldsWithEqualValuesAreEachChecked() {
        // Both fields hold "x", which meets @NotNull but not @Email, so validateBean must still
        // check mail even though its value equals id's.
        Pair pair = new Pair();
        pair.id = "x";
        pair.mail = "x";
        try {
            BeanValidationUtil.validateBean(Pair.class, pair);
            fail("mail x passed");
        } catch (AnnotationValidationException expected) {
        }
    }

    public static class Pair {
        @NotNull private String id;
        @Email private String mail;

        public String getId() {
            return id;
        }

        public String getMail() {
            return mail;
        }
    }

    /**
     * Uses the field's first annotation, so each Fields member carries exactly one; validate's
     * result is compared with boxed true and false.
     */
    private void check(String field, Object good, Object bad) {
        try {
            Class<?> type = Fields.class.getDeclaredField(field).getType();
            Annotation annotation = Fields.class.getDeclaredField(field).getAnnotations()[0];
            assertEquals(field + " accepts " + good, true, validator.validate(annotation, type, good));
            assertEquals(field + " rejects " + bad, false, validator.validate(annotation, type, bad));
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}
