/*
 * Checks that ConstructorNullArgumentTester lets a constructor that rejects null pass, and throws
 * a RuntimeException for one that accepts it.
 */
package com.prirarix.rcos.sk.base.test;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.util.Assert;

public class ConstructorNullArgumentTesterTest {

    static class Checked {
        Checked(String name) {
            Assert.notNull(name, "name is null");
        }
    }

    static class Unchecked {
        Unchecked(String name) {
        }
    }

    // A constructor that rejects null passes; one that takes null is reported.
    @Test
    public void constructorThatAcceptsNullFails() {
        new ConstructorNullArgumentTester(String.class).addData("a", null).runTest(Checked.class);
        try {
            new ConstructorNullArgumentTester(String.class).addData("a", null).runTest(Unchecked.class);
            // fail throws AssertionError, which is not a RuntimeException, so the catch below
            // cannot swallow it.
            fail("null accepted without a report");
        } catch (RuntimeException expected) {
        }
    }
}
