package com.prirarix.rcos.sk.base.concurrent.delay;

import com.prirarix.rcos.sk.base.concurrent.able.Refreshable;

/**
 * Description: 可刷新的TimeDelay
 */
public interface RefreshableTimeDelay extends TimeDelay, Refreshable {

}
