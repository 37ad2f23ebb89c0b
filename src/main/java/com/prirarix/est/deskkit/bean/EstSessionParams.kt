/*
 * Holds the settings for starting a cloud desktop session and makes them Parcelable. writeToParcel
 * writes the six fields in a fixed order, and CREATOR reads them back in that same order.
 */
package com.prirarix.est.deskkit.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 发起会话参数
 */
data class EstSessionParams(
    /**云桌面IP*/
    var ip: String = "",
    /**云桌面端口*/
    var port: Int = 0,
    /**是否使用加密算法*/
    var isUseSSL: Boolean = false,
    /**是否强制使用tcp模式*/
    var isForceUseTcp: Boolean = false,
    /**加密密钥*/
    var password: String = "",
    /**代理服务器地址*/
    var proxy: String? = ""
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(ip)
            writeInt(port)
            // Booleans are written as ints, 1 for true and 0 for false. The reader turns any
            // non-zero value back into true.
            writeInt(if (isUseSSL) 1 else 0)
            writeInt(if (isForceUseTcp) 1 else 0)
            writeString(password)
            writeString(proxy)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EstSessionParams> {
            // Reads the fields in the write order. ip and password are non-null when written, so
            // their !! reads hold for parcels from writeToParcel. proxy stays nullable.
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                EstSessionParams(
                    readString()!!,
                    readInt(),
                    readInt() != 0,
                    readInt() != 0,
                    readString()!!,
                    readString()
                )
            }

            override fun newArray(size: Int): Array<EstSessionParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
