/*
 * Holds one stream's parameters: a 16-byte presentation id, the video MIME type and size, the
 * audio MIME type, rate and channel setting, copies of both codec extradata arrays and a stored
 * first frame. The codec methods here do nothing or return false, so a plain instance decodes
 * nothing. OMXDecoder overrides them and builds its MediaCodec and AudioTrack from these public
 * fields. Parameters are set first, then codecs are created, then frames are fed.
 */
package com.prirarix.est.deskkit.components.omx;

import android.media.AudioFormat;
import android.view.SurfaceView;

import com.bradetro.frame.utils.log.EstLogger;

/**
 * <p/>
 * It performs video decoding and audio play functions.
 */
public class Decoder {
    public String videoMime = null;
    public int videoWidth;
    public int videoHeight;
    public int sampleRate;
    public int channelCount;
    public int duration;
    public byte[] videoExtradata = null;
    public byte[] audioExtradata = null;
    public String audioMime = null;
    public boolean isRender = true;
    public byte[] first_frame = null;  //首帧数据

    private String TAG = "DECODER";

    byte[] presentation_id = null;

    /**
     * Keeps a private copy only when the id is exactly 16 bytes; null or any other length leaves
     * presentation_id null for GetPresentationId to return.
     */
    public Decoder(byte[] presentation_id) {
        if (presentation_id != null) {
            if (presentation_id.length == 16) {
                this.presentation_id = new byte[presentation_id.length];
                for (int i = 0; i < presentation_id.length; i++) {
                    this.presentation_id[i] = presentation_id[i];
                }
            }
        }
    }

    public byte[] GetPresentationId() {
        return presentation_id;
    }

    /**
     * 设置视频参数.
     *
     * @param mime      支持类型.
     * @param width     宽.
     * @param height    高.
     * @param duration  时长.
     * @param extradata 扩展.
     */
    public void SetVideoParams(String mime, int width, int height, int duration, byte[] extradata) {
        this.videoMime = mime;
        this.videoWidth = width;
        this.videoHeight = height;
        this.duration = duration;
        // The copy keeps later changes to the caller's array out of the codec format; a null
        // argument keeps extradata stored by an earlier call.
        if (null != extradata) {
            this.videoExtradata = new byte[extradata.length];
            for (int i = 0; i < extradata.length; i++) {
                this.videoExtradata[i] = extradata[i];
            }
        }

        EstLogger.e(TAG, "video params mime:" + videoMime + " width:" + videoWidth + " height:" + videoHeight + " duration:" + duration);
    }

    public void SetAudioParams(String mime, int sampleRate, int channelcount, byte[] extradata) {
        this.audioMime = mime;
        this.sampleRate = sampleRate;
        this.channelCount = channelcount;

        EstLogger.e(TAG, "audio params mime:" + audioMime + ", sampleRate:" + sampleRate + ", channelcount:" + channelCount);

        // 选择音频通道
        switch (channelcount) {
            case 0:
                EstLogger.e(TAG, "channelCount error: CHANNEL_INVALID");
                channelCount = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 1:
                break;
            case 2:
                channelCount = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 3:
            case 4:
                break;
            case 6:
                channelCount = 1244;
                break;
            case 8:
            case 12:
            case 16:
            case 32:
            case 64:
            case 128:
            case 204:
            case 252:
            case 256:
            case 512:
            case 1020:
            case 1024:
            case 1052:
                break;
            default:
                channelCount = AudioFormat.CHANNEL_OUT_STEREO;
                break;
        }
        if (null != extradata) {
            this.audioExtradata = new byte[extradata.length];
            for (int i = 0; i < extradata.length; i++) {
                this.audioExtradata[i] = extradata[i];
            }
        }
    }

    /**
     * Clones so the caller may reuse its buffer; OMXDecoder.DecodeVideo queues this copy ahead of
     * a frame when its flag is set. A null frameData throws NullPointerException.
     */
    public void StoreFirstFrame(byte[] frameData) {
        first_frame = frameData.clone();
    }

    /**
     * Base default: no codec exists, and the decode methods below report failure with false.
     */
    public boolean IsInit() {
        return false;
    }

    public void CreateAudioCodec() {
    }

    public void CreateVideoCodec(SurfaceView targetView, boolean isRender) {
    }

    public void FlushAudioCodec() {
    }

    public void FlushVideoCodec() {
    }

    public boolean DecodeVideo(byte[] array, boolean resetFlag, int currentFrame) {
        return false;
    }

    public boolean DecodeAudio(byte[] array) {
        return false;
    }

    public void PlayAudio(byte[] array) {
    }

    public void SetVolume(float curVolume, int volumeMute) {
    }

    public void DestroyVideo() {
    }

    public void DestroyAudio() {
    }

    public void Destroy() {
    }

}
