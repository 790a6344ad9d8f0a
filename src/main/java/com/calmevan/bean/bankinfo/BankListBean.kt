/*
 * Bank entry with an id and a title that can be written to and read from an Android Parcel.
 */
package com.calmevan.bean.bankinfo

import android.os.Parcel
import android.os.Parcelable

class BankListBean() : Parcelable {
    var id = ""
    var title = ""

    /**
     * The order here, id then title, must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds an entry by reading id and title in the order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<BankListBean> {
        override fun createFromParcel(parcel: Parcel): BankListBean {
            return BankListBean(parcel)
        }

        override fun newArray(size: Int): Array<BankListBean?> {
            return arrayOfNulls(size)
        }
    }
}
