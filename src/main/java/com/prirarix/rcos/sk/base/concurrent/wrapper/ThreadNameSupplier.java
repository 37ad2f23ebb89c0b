package com.prirarix.rcos.sk.base.concurrent.wrapper;

public interface ThreadNameSupplier {

    String get();
}
