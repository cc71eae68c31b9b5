/*
 * Gives typed access to the private "ai7" preferences file. The runtime type of the default or
 * value picks the getter or putter; anything other than Boolean, Int or Long is stored and read as
 * its toString().
 */
package com.cynemex.ai7.util

import android.content.Context
import com.cynemex.ai7.MyApplication

object SpUtils {
    /**
     * Re-fetched on each access; Android returns the same instance for the same file name.
     */
    private val sp get() = MyApplication.getInstance().getSharedPreferences("ai7", Context.MODE_PRIVATE)

    /**
     * Reads the value stored under key, of the default's type.
     */
    fun get(key: String, default: Any): Any = when (default) {
        is Boolean -> sp.getBoolean(key, default)
        is Int -> sp.getInt(key, default)
        is Long -> sp.getLong(key, default)
        else -> sp.getString(key, default.toString())!!
    }

    fun put(key: String, value: Any) {
        val editor = sp.edit()
        // A Float or Double falls to the else branch: put("x", 1.5f) stores the string "1.5",
        // which must be read back with a String default.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() updates memory at once and writes to disk later, so a get right after sees the
        // new value.
        editor.apply()
    }

    fun remove(key: String) = sp.edit().remove(key).apply()
}
