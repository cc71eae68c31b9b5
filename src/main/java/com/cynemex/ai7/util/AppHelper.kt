package com.cynemex.ai7.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import java.io.File

object AppHelper {
    /**
     * The file name + ext in the app's documents folder.
     */
    fun createFile(context: Context, ext: String, name: String) = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name + ext)

    fun copyToClipboard(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * The time text of a record made today.
     */
    fun formatTodayTime(time: Long, hhmm: String) = "今天 $hhmm"
}
