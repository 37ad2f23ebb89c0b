/*
 * A parcelable width/height pair, written as two ints, that converts to and from an android Point.
 */
package com.prirarix.est.deskkit.bean

import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable

data class EstDeskResolution(var width : Int = 0, var height : Int = 0)
    : Parcelable {

    fun toPoint(): Point = Point(width,height)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel,  flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<EstDeskResolution> {
        override fun createFromParcel(parcel: Parcel): EstDeskResolution {
            // Arguments evaluate left to right, so width is read first, as writeToParcel expects.
            return EstDeskResolution(parcel.readInt(),parcel.readInt())
        }

        override fun newArray(size: Int): Array<EstDeskResolution?> {
            return arrayOfNulls(size)
        }
    }

    constructor(point: Point) : this(point.x,point.y)
}
