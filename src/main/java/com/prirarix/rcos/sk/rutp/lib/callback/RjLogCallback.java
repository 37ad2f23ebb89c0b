/*
 * JNA callback type through which native code hands each log line to Java.
 */
package com.prirarix.rcos.sk.rutp.lib.callback;

import com.sun.jna.Callback;

public interface RjLogCallback extends Callback {

    void log(String logStr);

}
