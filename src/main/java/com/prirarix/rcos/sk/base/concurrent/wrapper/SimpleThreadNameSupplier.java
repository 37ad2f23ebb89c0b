/*
 * Thread name supplier that returns the fixed, non-blank name given at construction;
 * ThreadNameChangeHandler appends it to the thread's existing name.
 */
package com.prirarix.rcos.sk.base.concurrent.wrapper;

import org.springframework.util.Assert;

public class SimpleThreadNameSupplier implements ThreadNameSupplier {

    private final String name;

    public SimpleThreadNameSupplier(String name) {
        Assert.hasText(name, "name is not empty");
        this.name = name;
    }

    @Override
    public String get() {
        return name;
    }
}
