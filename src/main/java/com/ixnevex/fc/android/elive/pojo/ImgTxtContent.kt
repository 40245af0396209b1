/*
 * Gson-mapped type number and string list that can also be passed in a Parcel. The Parcel
 * constructor must read the fields in the same order writeToParcel writes them: type first, then
 * contentList.
 */
package com.ixnevex.fc.android.elive.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ImgTxtContent() : Parcelable {
    constructor(parcel: Parcel) : this() {
        // readValue paired with writeValue lets a null type come back as null rather than 0.
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        contentList = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(type)
        parcel.writeStringList(contentList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImgTxtContent> {
        override fun createFromParcel(parcel: Parcel): ImgTxtContent {
            return ImgTxtContent(parcel)
        }

        override fun newArray(size: Int): Array<ImgTxtContent?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName("type")
    var type: Int? = null

    @SerializedName("content")
    var contentList: List<String>? = null
}
