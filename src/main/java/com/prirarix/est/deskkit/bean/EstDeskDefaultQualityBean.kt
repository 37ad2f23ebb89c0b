/*
 * Holds two optional quality configs that Gson maps from the JSON keys lan_est_config and
 * wan_est_config, and parcels them. Each config is written as 0 when absent, or as 1 followed by
 * its own parcel data. LAN is written first, then WAN. createFromParcel reads in that same order,
 * so reordering either side would swap the two configs.
 */
package com.prirarix.est.deskkit.bean

import android.os.Parcel
import android.os.Parcelable

import com.bradetro.frame.noproguard.NoProguardInterface
import com.google.gson.annotations.SerializedName

data class EstDeskDefaultQualityBean(
    @SerializedName("lan_est_config")
    var lanEstConfig: EstDeskQualityParams? = null,
    @SerializedName("wan_est_config")
    var wanEstConfig: EstDeskQualityParams? = null
) : NoProguardInterface, Parcelable {
    companion object CREATOR : Parcelable.Creator<EstDeskDefaultQualityBean> {
        override fun createFromParcel(parcel: Parcel): EstDeskDefaultQualityBean {
            // Read first, so this value becomes lanEstConfig when the bean is built below.
            val deskMachineParams =
                if (parcel.readInt() == 0) null else EstDeskQualityParams.createFromParcel(
                    parcel
                )
            val deskAppParams =
                if (parcel.readInt() == 0) null else EstDeskQualityParams.createFromParcel(
                    parcel
                )
            return EstDeskDefaultQualityBean(deskMachineParams, deskAppParams)
        }

        override fun newArray(size: Int): Array<EstDeskDefaultQualityBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val deskMachineParams = lanEstConfig
        if (deskMachineParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            deskMachineParams.writeToParcel(dest, flags)
        }
        val deskAppParams = wanEstConfig
        if (deskAppParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            deskAppParams.writeToParcel(dest, flags)
        }
    }
}
