/*
 * Marks a wrapper around a Runnable so UnWrapUtil can reach the wrapped task through unwrap.
 */
package com.prirarix.rcos.sk.base.concurrent.wrapper;

import com.prirarix.rcos.sk.base.wrapper.CommonWrapper;

public interface RunnableWrapper extends CommonWrapper<Runnable> {
}
