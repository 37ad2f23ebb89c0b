/*
 * Event that reports whether the network is connected and a network type string; both public
 * fields can be set through the two-argument constructor or assigned directly.
 */
package com.prirarix.est.deskkit.event;

// 网络type变化
public class EstNetworkStatusChangeEvent  {
    public boolean isConnected;
    public String networkType;
    public EstNetworkStatusChangeEvent(){
    }

    public EstNetworkStatusChangeEvent(boolean isConnect, String type){
        isConnected = isConnect;
        networkType = type;
    }

    @Override
    public String toString() {
        return "NetworkStatusChangeEvent{" +
                "isConnected=" + isConnected +
                ", networkType='" + networkType + '\'' +
                '}';
    }
}
