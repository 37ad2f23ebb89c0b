/*
 * Holds fifteen integer quality and transport settings with baseline defaults, and passes them
 * between components as a Parcelable. writeToParcel writes every field as an int in declaration
 * order. CREATOR reads them back in that same order into the primary constructor. The write list,
 * the read calls and the constructor's parameter order must therefore change together. As a data
 * class it also gets field-wise equals, hashCode and copy.
 */
package com.prirarix.est.deskkit.bean

import android.os.Parcel
import android.os.Parcelable

import com.bradetro.frame.noproguard.NoProguardInterface
import com.google.gson.annotations.SerializedName

/**
 * 画质/传输策略参数。Gson 以这些 SerializedName 写成下发给底层的策略 JSON，
 * 也以同样的名字从 R.string.config_quality 解析。默认值为基线配置；取值见 consts 下各 IntDef。
 */
data class EstDeskQualityParams(
    /** 窗口自定义尺寸 [com.prirarix.est.deskkit.consts.EstDeskCustomizeSwitch] */
    @JvmField @SerializedName("customize") var customize: Int = 1,
    /** 连接协议 [com.prirarix.est.deskkit.consts.EstDeskTransportType] */
    @JvmField @SerializedName("transport") var transport: Int = 1,
    /** 多显示器 [com.prirarix.est.deskkit.consts.EstDeskAdaptDisplaySwitch] */
    @JvmField @SerializedName("adapt_display") var adaptDisplay: Int = 1,
    /** 码率 kbps */
    @JvmField @SerializedName("bitrate") var bitrate: Int = 16000,
    /** 视频码率 kbps */
    @JvmField @SerializedName("video_bitrate") var videoBitrate: Int = 10000,
    /** 最低帧率 fps */
    @JvmField @SerializedName("min_frame_rate") var minFrameRate: Int = 30,
    /** 帧率 fps */
    @JvmField @SerializedName("frame_rate") var frameRate: Int = 30,
    /** 画质档位 [com.prirarix.est.deskkit.consts.EstDeskQualityType] */
    @JvmField @SerializedName("quality") var quality: Int = 0,
    /** 快速流模式 [com.prirarix.est.deskkit.consts.EstDeskFastStreamModeType] */
    @JvmField @SerializedName("fast_stream_mode") var fastStreamMode: Int = 1,
    /** 编码方式 [com.prirarix.est.deskkit.consts.EstDeskVideoCodecType] */
    @JvmField @SerializedName("video_codec") var videoCodec: Int = 0,
    /** 转码 [com.prirarix.est.deskkit.consts.EstDeskReencodeSwitch] */
    @JvmField @SerializedName("re_encode") var reEncode: Int = 1,
    /** 自适应声音 [com.prirarix.est.deskkit.consts.EstDeskAdaptSoundSwitch] */
    @JvmField @SerializedName("adapt_sound") var adaptSound: Int = 1,
    /** 声音播放 [com.prirarix.est.deskkit.consts.EstDeskSndPlaybackSwitch] */
    @JvmField @SerializedName("snd_playback") var sndPlayback: Int = 1,
    /** 声音 UDP 传输 [com.prirarix.est.deskkit.consts.EstDeskSndUDPSwitch] */
    @JvmField @SerializedName("snd_udp") var sndUdp: Int = 1,
    /** 音质 [com.prirarix.est.deskkit.consts.EstDeskSndQualityType] */
    @JvmField @SerializedName("snd_quality") var sndQuality: Int = 0
) : NoProguardInterface, Parcelable {

    /**
     * Returns 0 because the parcel holds only ints and no special objects such as file
     * descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Field order must match createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // With the defaults, this writes 1, 1, 1, 16000, 10000, 30, 30, 0, 1, 0, 1, 1, 1, 1, 0 in
        // this order. A new field must be added here, in createFromParcel and in the constructor
        // at the same position.
        for (value in intArrayOf(customize, transport, adaptDisplay, bitrate, videoBitrate, minFrameRate,
                frameRate, quality, fastStreamMode, videoCodec, reEncode, adaptSound, sndPlayback, sndUdp, sndQuality)) {
            dest.writeInt(value)
        }
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Parcelable requires the
     * class to expose.
     */
    companion object CREATOR : Parcelable.Creator<EstDeskQualityParams> {
        override fun createFromParcel(parcel: Parcel): EstDeskQualityParams {
            // Arguments are evaluated left to right, in writeToParcel's order.
            return EstDeskQualityParams(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt())
        }

        /**
         * The slots start as null and are filled when a typed array is read.
         */
        override fun newArray(size: Int): Array<EstDeskQualityParams?> {
            return arrayOfNulls(size)
        }
    }
}
