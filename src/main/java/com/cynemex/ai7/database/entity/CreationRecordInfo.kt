package com.cynemex.ai7.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored result: typeId is the creation type's id, or 88888888 for free prompts.
 */
@Entity
class CreationRecordInfo(var typeId: Long, var title: String, var sendData: String, var result: String, var time: Long) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
