/*
 * JNA mapping of the native analytics library: each function takes JSON strings and returns an int
 * status, where 0 means success.
 */
package com.prirarix.rcos.sk.track.lib;

import com.sun.jna.Library;

public interface SkTrackLib extends Library {

    int skAnalyticsInit(String param);

    int skAnalyticsStartWithOptions(String param);

    int skAnalyticsSetOptions(String param);

    int skAnalyticsSetCommonData(String param);

    int skAnalyticsTrack(String type, String param);

}
