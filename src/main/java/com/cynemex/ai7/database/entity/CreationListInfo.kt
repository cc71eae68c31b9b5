package com.cynemex.ai7.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cynemex.ai7.entity.CreationContentInfo
import com.google.gson.Gson

/**
 * A creation type and its form. history is set once a result of the type is stored; the
 * parcel carries the whole object as JSON.
 */
@Entity
class CreationListInfo : Parcelable {
    @PrimaryKey
    var id: Long = 0
    var title: String = ""
    var backImage: String = ""
    var content: List<CreationContentInfo> = ArrayList()
    var history: Boolean = false
    var messageContent: String = ""
    var historyTime: Long = 0

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object CREATOR : Parcelable.Creator<CreationListInfo> {
        override fun createFromParcel(source: Parcel): CreationListInfo = Gson().fromJson(source.readString(), CreationListInfo::class.java)

        override fun newArray(size: Int) = arrayOfNulls<CreationListInfo>(size)
    }
}
