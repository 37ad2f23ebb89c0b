/*
 * Event wrapping one boolean start flag, set only at construction.
 */
package com.prirarix.est.deskkit.event;

public class EstSpiceAgentEvent {
    private boolean isStart = false;

    public EstSpiceAgentEvent(boolean isStart){
        this.isStart = isStart;
    }
}
