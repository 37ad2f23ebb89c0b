/*
 * JNA mapping of the native RutpConnection library, which exchanges string requests and replies.
 */
package com.prirarix.rcos.sk.rutp.lib;

import com.sun.jna.Library;

public interface RutpConnectionLib extends Library {

    String syncMessage(String requestStr);

    void freeMemory(String resp);

}
