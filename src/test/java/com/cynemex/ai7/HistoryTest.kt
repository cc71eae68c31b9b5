/*
 * Generates results with generate() and checks how the history screens group and show them. Typed
 * results appear once per type in HistoryRecordActivity and once per record in
 * HistoryDetailsActivity, while results sent under the free-prompt title show only in
 * HistoryDetailsActivity22222222. The helpers list and titles read any screen's RecyclerView row
 * by row. HistoryRecordActivity is opened before anything is generated, so the first test also
 * expects a list that is already open to pick up new records.
 */
package com.cynemex.ai7

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.ui.HistoryDetailsActivity
import com.cynemex.ai7.ui.HistoryDetailsActivity22222222
import com.cynemex.ai7.ui.HistoryRecordActivity
import com.cynemex.ai7.ui.MainActivity
import com.hcbxiezuozhuania.zhinen.R
import org.junit.Assert.assertEquals
import org.junit.Test

class HistoryTest : AppTest() {
    /**
     * The title SENDZDYCREATE_ marks a free prompt, as the free prompt screen sends it.
     */
    private val free = CreationListInfo().apply { title = "SENDZDYCREATE_" }

    private fun list(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun titles(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.tvTitle).text.toString() }

    @Test
    fun storedResultsShowUnderTheirType() {
        login(vip = true)
        val types = creationList()
        val main = launch(MainActivity::class.java)
        val history = open<HistoryRecordActivity>(main, R.id.btnHistory)
        waitFor { history.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        generate("请帮我生成一个周报，风格为简洁", types[3])
        generate("请帮我生成一个周报，风格为正式", types[3])
        generate("请帮我生成一个广告语，风格为幽默", types[9])
        generate("写一首春天的诗", free)
        // Three typed results of two types collapse into two rows, and the free result adds none;
        // the screen was already open, so its list must refresh in place.
        waitFor { list(history).adapter!!.itemCount == 2 }
        assertEquals(listOf("广告语", "周报"), titles(list(history)))
        // Row 1 is the 周报 entry, and the intent its click starts opens the details screen.
        val details = launch(HistoryDetailsActivity::class.java, clickStarts(history, row(list(history), 1)))
        waitFor { list(details).adapter!!.itemCount == 2 }
        assertEquals(listOf("周报", "周报"), titles(list(details)))
        // The second 周报 prompt generated (风格为正式) is expected in row 1, and records made today are
        // labelled 今天.
        assertEquals("请帮我生成一个周报，风格为正式", row(list(details), 1).findViewById<TextView>(R.id.tvContentTitle).text.toString())
        assertEquals("今天 ", row(list(details), 0).findViewById<TextView>(R.id.tvTime).text.substring(0, 3))
        val freeHistory = launch(HistoryDetailsActivity22222222::class.java)
        waitFor { list(freeHistory).adapter!!.itemCount == 1 }
        assertEquals(listOf("写一首春天的诗"), titles(list(freeHistory)))
    }

    @Test
    fun freePromptRowsToggleAndSaveWritesTheResult() {
        login(vip = true)
        generate("写一首春天的诗", free)
        val last = generate("写一段秋天的话", free).findViewById<TextView>(R.id.tvContent).text.toString()
        val screen = launch(HistoryDetailsActivity22222222::class.java)
        waitFor { list(screen).adapter!!.itemCount == 2 }
        // A lambda, so that each check reads the current state of row 1.
        val panel = { row(list(screen), 1).findViewById<View>(R.id.linSelectedVisible).visibility }
        assertEquals(View.GONE, panel())
        // Clicking the row root toggles its selection panel, so two clicks leave it hidden again.
        row(list(screen), 1).findViewById<View>(R.id.llRootLayout).performClick()
        assertEquals(View.VISIBLE, panel())
        row(list(screen), 1).findViewById<View>(R.id.llRootLayout).performClick()
        assertEquals(View.GONE, panel())
        row(list(screen), 1).findViewById<View>(R.id.ivSave).performClick()
        // The save toast ends with the file's path, which is then read back and compared with the
        // last result.
        val path = toastText()!!.substringAfter("保存成功，路径为：")
        assertEquals(last, java.io.File(path).readText())
        // With EXTRA_DATA set to 1, the screen is expected to list one row holding the latest
        // result.
        val onlyLast = launch(HistoryDetailsActivity22222222::class.java, Intent(app, HistoryDetailsActivity22222222::class.java).putExtra("EXTRA_DATA", 1))
        waitFor { list(onlyLast).adapter!!.itemCount == 1 }
        assertEquals(last, row(list(onlyLast), 0).findViewById<TextView>(R.id.tvContent).text.toString())
    }
}
