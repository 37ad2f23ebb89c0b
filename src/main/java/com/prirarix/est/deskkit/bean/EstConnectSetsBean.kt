/*
 * Carries connection settings across Android parcels: optional session params, a preferred
 * resolution point, a transport protocol int and a custom-resolution flag. writeToParcel writes a
 * 0/1 presence marker and then the params, followed by the Point, the protocol and the flag as
 * 0/1. createFromParcel reads the values back in exactly that order, so both sides must change
 * together.
 */
package com.prirarix.est.deskkit.bean

import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable

import com.bradetro.frame.noproguard.NoProguardInterface

data class EstConnectSetsBean(var estSessionParams: EstSessionParams? = null,
                              var preResolution: Point = Point(0, 0),
                              var priorTransportProtocol: Int = 1,
                              var isCustomResolution: Boolean = false) : Parcelable, NoProguardInterface {
    companion object CREATOR : Parcelable.Creator<EstConnectSetsBean> {
        override fun createFromParcel(parcel: Parcel): EstConnectSetsBean {
            return EstConnectSetsBean(
                if (parcel.readInt() == 0) null else EstSessionParams.CREATOR.createFromParcel(parcel),
                parcel.readParcelable<Point>(EstConnectSetsBean::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<EstConnectSetsBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val paramsRead = estSessionParams
        // A 0 marker with no payload makes createFromParcel skip the params and pass null.
        if (paramsRead == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            paramsRead.writeToParcel(dest,flags)
        }
        dest.writeParcelable(preResolution,flags)
        dest.writeInt(priorTransportProtocol)
        if (isCustomResolution) {
            dest.writeInt(1)
        }else{
            dest.writeInt(0)
        }
    }
}
