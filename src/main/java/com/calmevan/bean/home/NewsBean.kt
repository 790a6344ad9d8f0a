/*
 * Parcelable message entry. writeToParcel writes id, read flag, title, remark and datetime in that
 * order, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.calmevan.bean.home

import android.os.Parcel
import android.os.Parcelable

/**
 *@describe : 消息内容的bean
 */
class NewsBean() : Parcelable {
    var id: String = ""
    var isRead = false
    var title: String = ""
    var remark: String = ""
    var datetime: String = ""

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        // The flag travels as one byte, 1 for read and 0 otherwise, and any nonzero byte reads
        // back as true.
        isRead = parcel.readByte() != 0.toByte()
        title = parcel.readString()
        remark = parcel.readString()
        datetime = parcel.readString()

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeByte((if (isRead) 1 else 0).toByte())
        parcel.writeString(title)
        parcel.writeString(remark)
        parcel.writeString(datetime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsBean> {
        override fun createFromParcel(parcel: Parcel): NewsBean {
            return NewsBean(parcel)
        }

        override fun newArray(size: Int): Array<NewsBean?> {
            return arrayOfNulls(size)
        }
    }


}
