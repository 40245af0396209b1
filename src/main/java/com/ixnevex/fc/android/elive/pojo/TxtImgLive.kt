/*
 * Holds one text-and-image live post as mapped from JSON by Gson, and lets it travel between
 * Android components as a Parcelable. Gson fills the fields through their serialized names, while
 * the Parcel constructor and writeToParcel must read and write the same fields in the same order,
 * so a field added to one must be added to both. imgCount is worked out again from the nested
 * content entries on every read.
 */
package com.ixnevex.fc.android.elive.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TxtImgLive() : Parcelable, LiveInfoInterface {
    @SerializedName("id")
    var id: Long? = null
    @SerializedName("live_id")
    var liveId: Long? = null
    @SerializedName("content")
    var contentList: List<ImgTxtContent>? = null
    @SerializedName("user_name")
    var userName: String? = null
    @SerializedName("create_time")
    var createTime: String? = null
    @SerializedName("update_time")
    var updateTime: String? = null
    @SerializedName("action")
    var action: String? = null

    @SerializedName("update_status")
    var updateStatus: Int? = null

    //类型为2和4的内容中的图片总数
    val imgCount: Int
        get() {
            var count = 0
            // Sums the entry counts of items whose type is 2 or 4; other types and null lists add
            // nothing, so items of type 2 with 3 entries, type 1 with 5 and type 4 with 2 give 5.
            contentList?.forEach { item: ImgTxtContent ->
                when (item.type) {
                    2 -> {
                        item.contentList?.forEach {
                            count++
                        }
                    }
                    4 -> {
                        item.contentList?.forEach {
                            count++
                        }
                    }
                }
            }
            return count
        }

    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, which tags each value with its kind, so a null id comes
        // back as null.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        liveId = parcel.readValue(Long::class.java.classLoader) as? Long
        contentList = parcel.createTypedArrayList(ImgTxtContent)
        userName = parcel.readString()
        createTime = parcel.readString()
        updateTime = parcel.readString()
        action = parcel.readString()
        updateStatus = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(liveId)
        parcel.writeTypedList(contentList)
        parcel.writeString(userName)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeString(action)
        parcel.writeValue(updateStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TxtImgLive> {
        override fun createFromParcel(parcel: Parcel): TxtImgLive {
            return TxtImgLive(parcel)
        }

        override fun newArray(size: Int): Array<TxtImgLive?> {
            return arrayOfNulls(size)
        }
    }
}
