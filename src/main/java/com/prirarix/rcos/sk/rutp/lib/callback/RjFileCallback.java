/*
 * JNA callback type through which native code passes a response string to Java.
 */
package com.prirarix.rcos.sk.rutp.lib.callback;

import com.sun.jna.Callback;

public interface RjFileCallback extends Callback {

    void callback(String resp);

}
