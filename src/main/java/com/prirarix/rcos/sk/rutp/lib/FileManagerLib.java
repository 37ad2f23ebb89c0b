/*
 * JNA mapping of the native FileManager library: requests and replies travel as strings, and
 * native code is given callbacks for logging, free space and file events.
 */
package com.prirarix.rcos.sk.rutp.lib;

import com.prirarix.rcos.sk.rutp.lib.callback.RjFileCallback;
import com.prirarix.rcos.sk.rutp.lib.callback.RjLogCallback;
import com.prirarix.rcos.sk.rutp.lib.callback.RjSpaceCallback;
import com.sun.jna.Library;

public interface FileManagerLib extends Library {

    String sendMessage(String requestStr);

    void freeMemory(String resp);

    void setLog(RjLogCallback callback);

    void setSpaceInterface(RjSpaceCallback callback);

    void setCallback(RjFileCallback callback);

}
