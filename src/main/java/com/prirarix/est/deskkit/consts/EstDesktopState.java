/*
 * Plain int codes for start (0) and end (1); no @IntDef checks callers.
 */
package com.prirarix.est.deskkit.consts;

public class EstDesktopState {
    public static final int STATUS_START = 0;
    public static final int STATUS_END = 1;
}
