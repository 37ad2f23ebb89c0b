package com.prirarix.est.deskkit.event;

/**
 * 强制断线事件
 *
 */
public class EstForceDisconnectEvent {
}
