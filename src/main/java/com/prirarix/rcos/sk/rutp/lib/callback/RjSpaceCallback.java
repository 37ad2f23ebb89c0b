/*
 * JNA callback type through which native code asks Java for a space size as a long.
 */
package com.prirarix.rcos.sk.rutp.lib.callback;

import com.sun.jna.Callback;

public interface RjSpaceCallback extends Callback {

    /**
     * 获取空间大小
     * @return 空间大小
     */
    long getSpace();

}
