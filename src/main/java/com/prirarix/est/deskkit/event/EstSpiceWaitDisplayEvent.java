/*
 * Event with no fields or methods; only its type distinguishes it.
 */
package com.prirarix.est.deskkit.event;

public class EstSpiceWaitDisplayEvent {
}
