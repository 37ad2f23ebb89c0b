/*
 * Marks a wrapper around a Callable so UnWrapUtil can reach the wrapped task through unwrap.
 */
package com.prirarix.rcos.sk.base.concurrent.wrapper;

import com.prirarix.rcos.sk.base.wrapper.CommonWrapper;

import java.util.concurrent.Callable;

public interface CallableWrapper<V> extends CommonWrapper<Callable<V>> {
}
