package com.prirarix.rcos.sk.base.concurrent.delay;

import com.prirarix.rcos.sk.base.concurrent.able.Expirable;

import java.util.concurrent.Delayed;

/**
 * Description: Delayed的子接口，同时具备Expirable的能力
 */
public interface TimeDelay extends Delayed, Expirable {
}
