/*
 * Carries no state, but it still writes one int and createFromParcel reads and discards one int,
 * so the parcel stays aligned.
 */
package com.prirarix.est.deskkit.bean

import android.os.Parcel
import android.os.Parcelable

class EstDeskWidgetParams() : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<EstDeskWidgetParams> {
        override fun createFromParcel(parcel: Parcel): EstDeskWidgetParams {
            parcel.readInt()
            return EstDeskWidgetParams()
        }

        override fun newArray(size: Int): Array<EstDeskWidgetParams?> {
            return arrayOfNulls(size)
        }
    }
}
