package com.prirarix.rcos.sk.base.concurrent.kernel;

import com.prirarix.rcos.sk.base.concurrent.able.Refreshable;
import com.prirarix.rcos.sk.base.concurrent.able.Terminable;

import java.util.concurrent.Delayed;

/**
 * Description: 内核任务，用于被内核调度的对象。用于接入内核，使之具备内核排期功能<br>
 */
public interface KernelTaskRunnable extends Runnable, Delayed, Terminable, Refreshable {

}
