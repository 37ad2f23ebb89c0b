/*
 * Singleton preferences store built on EstBaseSp under the name float_sp_setting, holding four
 * on/off statistics toggles and the mouse gesture mode. Each toggle has a key constant and a
 * put/get pair, and reads default to false when nothing is stored. The mouse mode is stored as the
 * enum's integer value and mapped back through toEnum, defaulting to the touch type's value.
 */
package com.prirarix.est.deskkit.mvp.model;

import com.bradetro.frame.storagelayer.EstBaseSp;
import com.prirarix.est.deskkit.consts.EstDeskGestureType;

public class EstSpConfigModel extends EstBaseSp {

    private static volatile EstSpConfigModel instance = null;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads once it is assigned.
     */
    public static EstSpConfigModel getInstance() {
        if (instance == null) {
            synchronized (EstSpConfigModel.class) {
                if (instance == null) {
                    instance = new EstSpConfigModel();
                }
            }
        }
        return instance;
    }

    private EstSpConfigModel() {
        // FLOAT_SP_SETTING is a compile-time constant, so it can be used here even though it is
        // declared below.
        super(EstSpConfigModel.FLOAT_SP_SETTING);
    }

    private static final String FLOAT_SP_SETTING = "float_sp_setting";

    public static final String SP_KEY_REAL_TIME_FRAME_RATE = "key_real_time_frame_rate";

    public void putTimeFrameRate(boolean isON) {
        put(SP_KEY_REAL_TIME_FRAME_RATE, isON);
    }

    public boolean getTimeFrameRate() {
        return get(SP_KEY_REAL_TIME_FRAME_RATE, false);
    }

    public static final String SP_KEY_REAL_TIME_BANDWIDTH = "key_real_time_bandwidth";

    public void putTimeBandwidth(boolean isON) {
        put(SP_KEY_REAL_TIME_BANDWIDTH, isON);
    }

    public boolean getTimeBandwidth() {
        return get(SP_KEY_REAL_TIME_BANDWIDTH, false);
    }

    public static final String SP_KEY_RECV_SEND_PACKETS = "key_recv_send_packets";

    public void putRecSendPackets(boolean isON) {
        put(SP_KEY_RECV_SEND_PACKETS, isON);
    }

    public boolean getRecSendPackets() {
        return get(SP_KEY_RECV_SEND_PACKETS, false);
    }

    public static final String SP_KEY_ROUND_TRIP = "key_round_trip";

    public void putRoundTrip(boolean isON) {
        put(SP_KEY_ROUND_TRIP, isON);
    }

    public boolean getRoundTrip() {
        return get(SP_KEY_ROUND_TRIP, false);
    }

    public static final String SP_KEY_MOUSE_MODE = "key_mouse_mode";

    public EstDeskGestureType getMouseType() {
        int value = get(SP_KEY_MOUSE_MODE, EstDeskGestureType.EstDeskGestureTypeTouch.getValue());
        return EstDeskGestureType.Companion.toEnum(value);
    }

    public void putMouseType(EstDeskGestureType mode) {
        put(SP_KEY_MOUSE_MODE, mode.getValue());
    }
}
