/*
 * Maps integer codec codes to MIME type strings through a lazily created singleton. The
 * constructor fills one HashMap with twelve video codes (1 to 12) and fourteen audio codes (101 to
 * 114). GetType looks a code up and returns its string, or null for any code without an entry. The
 * public codes 0 and 100 are never put in the map, so GetType(0) and GetType(100) return null.
 */
package com.prirarix.est.deskkit.helper;

import java.util.HashMap;

public class EstCodecTypeHelper {

    /**
     * Stays null until the first getInstance call builds the object.
     */
    private static EstCodecTypeHelper instance = null;
    /**
     * These are instance fields, not static, so callers reach them through getInstance(); audio
     * codes start at 100 so they never share a key with video codes in the one map.
     */
    public final int VIDEO_TYPE_FFMPEG = 0; //ffmpeg base.
    private final int VIDEO_TYPE_AVC= 1;
    private final int VIDEO_TYPE_MPEG4 = 2;
    private final int VIDEO_TYPE_MPEG2 = 3;
    private final int VIDEO_TYPE_VP8 = 4;
    private final int VIDEO_TYPE_VP9 = 5;
    private final int VIDEO_TYPE_3GPP = 6;
    private final int VIDEO_TYPE_RV = 7;
    private final int VIDEO_TYPE_FLV = 8;
    private final int VIDEO_TYPE_VC1 = 9;
    private final int VIDEO_TYPE_MJPEG = 10;
    private final int VIDEO_TYPE_VP6 = 11;
    private final int VIDEO_TYPE_HEVC = 12;

    public final int AUDIO_TYPE_FFMPEG = 100;
    private final int AUDIO_TYPE_3GPP = 101;
    private final int AUDIO_TYPE_ARM_WB= 102;
    private final int AUDIO_TYPE_MPEG = 103;
    private final int AUDIO_TYPE_MP4A_LATM = 104;
    private final int AUDIO_TYPE_VORBIS = 105;
    private final int AUDIO_TYPE_G711_ALAW = 106;
    private final int AUDIO_TYPE_G711_MLAW = 107;
    private final int AUDIO_TYPE_DTS = 108;
    private final int AUDIO_TYPE_WMA = 109;
    private final int AUDIO_TYPE_WMAPRO = 110;
    private final int AUDIO_TYPE_AC3 = 111;
    private final int AUDIO_TYPE_RA = 112;
    private final int AUDIO_TYPE_WAV = 113;
    private final int AUDIO_TYPE_FLAC = 114;

    /**
     * Keyed by the codes above; filled once in the constructor and not modified afterwards.
     */
    private HashMap<Integer,String> codecHM = null;

    private EstCodecTypeHelper(){
        codecHM = new HashMap<Integer, String>();
        codecHM.put(VIDEO_TYPE_AVC,"video/avc");
        codecHM.put(VIDEO_TYPE_MPEG4,"video/mp4v-es");
        codecHM.put(VIDEO_TYPE_MPEG2,"video/mpeg2");
        codecHM.put(VIDEO_TYPE_VP8,"video/x-vnd.on2.vp8");
        codecHM.put(VIDEO_TYPE_VP9,"video/x-vnd.on2.vp9");
        codecHM.put(VIDEO_TYPE_3GPP,"video/3gpp");
        codecHM.put(VIDEO_TYPE_RV,"video/vnd.rn-realvideo");
        codecHM.put(VIDEO_TYPE_FLV,"video/flv");
        codecHM.put(VIDEO_TYPE_VC1,"video/vc1");
        codecHM.put(VIDEO_TYPE_MJPEG,"video/mjpeg");
        codecHM.put(VIDEO_TYPE_VP6,"video/vp6");
        codecHM.put(VIDEO_TYPE_HEVC,"video/hevc");

        codecHM.put(AUDIO_TYPE_3GPP,"audio/3gpp");
        codecHM.put(AUDIO_TYPE_ARM_WB,"audio/amr-wb");
        codecHM.put(AUDIO_TYPE_MPEG,"audio/mpeg");
        codecHM.put(AUDIO_TYPE_MP4A_LATM,"audio/mp4a-latm");
        codecHM.put(AUDIO_TYPE_VORBIS,"audio/vorbis");
        codecHM.put(AUDIO_TYPE_G711_ALAW,"audio/g711-alaw");
        codecHM.put(AUDIO_TYPE_G711_MLAW,"audio/g711-mlaw");
        codecHM.put(AUDIO_TYPE_DTS,"audio/vnd.dts.hd");
        codecHM.put(AUDIO_TYPE_WMA,"audio/x-ms-wma");
        codecHM.put(AUDIO_TYPE_WMAPRO,"audio/x-ms-wmapro");
        codecHM.put(AUDIO_TYPE_AC3,"audio/x-ms-ac3");
        codecHM.put(AUDIO_TYPE_RA,"audio/vnd.rn-realaudio");
        codecHM.put(AUDIO_TYPE_WAV,"audio/wav");
        codecHM.put(AUDIO_TYPE_FLAC,"audio/flac");

    }

    /**
     * Plain map lookup: GetType(12) returns "video/hevc" and GetType(115) returns null because no
     * entry exists.
     */
    public String  GetType(int index)
    {
        if (codecHM !=null){
            return codecHM.get(index);
        }else {
            return null;
        }
    }
    /**
     * The first call runs the constructor and fills the map; later calls return the same object.
     */
    public static EstCodecTypeHelper  getInstance(){
        if (instance == null ){
            instance = new EstCodecTypeHelper();
        }
        return instance;
    }
}
