/*
 * Room schema for two tables. CreationListInfoDao keeps creation types and their history marks,
 * and CreationRecordInfoDao keeps stored results by type. ContentConverter stores a type's form
 * list as JSON in one text column. DatabaseSingle builds the database from AppDatabase.
 */
package com.cynemex.ai7.database

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import androidx.room.Update
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.database.entity.CreationRecordInfo
import com.cynemex.ai7.entity.CreationContentInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Dao
interface CreationListInfoDao {
    @Query("SELECT COUNT(*) FROM CreationListInfo")
    suspend fun getCount(): Int

    /**
     * REPLACE makes a row whose id already exists overwrite the old one instead of failing, so
     * inserting the same list twice leaves one row per id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserts(list: List<CreationListInfo>)

    @Query("SELECT * FROM CreationListInfo ORDER BY id")
    suspend fun getAll(): List<CreationListInfo>

    /**
     * Only types marked history come back, newest historyTime first.
     */
    @Query("SELECT * FROM CreationListInfo WHERE history = 1 ORDER BY historyTime DESC")
    suspend fun getHistoryAll(): List<CreationListInfo>

    @Update
    suspend fun update(info: CreationListInfo)
}

@Dao
interface CreationRecordInfoDao {
    @Insert
    suspend fun insert(record: CreationRecordInfo)

    @Query("SELECT * FROM CreationRecordInfo WHERE typeId = :typeId ORDER BY id")
    suspend fun getInfoInTypeAll(typeId: Long): List<CreationRecordInfo>
}

class ContentConverter {
    @TypeConverter
    fun toJson(list: List<CreationContentInfo>): String = Gson().toJson(list)

    @TypeConverter
    fun fromJson(json: String): List<CreationContentInfo> = Gson().fromJson(json, object : TypeToken<List<CreationContentInfo>>() {}.type)
}

@Database(entities = [CreationListInfo::class, CreationRecordInfo::class], version = 1, exportSchema = false)
@TypeConverters(ContentConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun creationListInfoDao(): CreationListInfoDao

    abstract fun creationRecordInfoDao(): CreationRecordInfoDao
}
