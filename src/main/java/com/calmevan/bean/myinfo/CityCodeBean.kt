/*
 * Name and code pair that implements Parcelable so it can travel inside an Android Parcel.
 * writeToParcel writes name then code, and the Parcel constructor reads them back in that same
 * order, so both must change together.
 */
package com.calmevan.bean.myinfo

import android.os.Parcel
import android.os.Parcelable

class CityCodeBean() : Parcelable {
    var name = ""//名字
    var code = ""//级别代码

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        code = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CityCodeBean> {
        override fun createFromParcel(parcel: Parcel): CityCodeBean {
            return CityCodeBean(parcel)
        }

        override fun newArray(size: Int): Array<CityCodeBean?> {
            return arrayOfNulls(size)
        }
    }
}
