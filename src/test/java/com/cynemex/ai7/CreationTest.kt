/*
 * Drives the type forms through Robolectric: each test picks an entry of creationList() by index,
 * launches CreationActivity with it as EXTRA_DATA, fills rows of the form's RecyclerView and
 * presses btnCommit. The helpers form, item, input and commit all work on that one screen, so an
 * index picks a form type: 3 gives 周报, 0 one whose second row is 申请事由, and 4 one whose data keys
 * include 演讲主题 and 字数. Outcomes are read from the started intent, the commit button's background
 * drawable, dialogs, toasts and the activity's sendRecordData.
 */
package com.cynemex.ai7

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.ui.CreationActivity
import com.cynemex.ai7.ui.MainActivity
import com.cynemex.ai7.ui.ZCWAActivity
import com.hcbxiezuozhuania.zhinen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CreationTest : AppTest() {
    /**
     * change runs on the chosen entry before it goes into the intent, so the form is built from
     * the altered fields; the default leaves the entry as it is.
     */
    private fun form(index: Int, change: CreationListInfo.() -> Unit = {}): CreationActivity {
        val info = creationList()[index].apply(change)
        return launch(CreationActivity::class.java, Intent(app, CreationActivity::class.java).putExtra("EXTRA_DATA", info))
    }

    /**
     * position is an adapter position in the form's outer list, where each row holds one input
     * item.
     */
    private fun CreationActivity.item(position: Int) = row(findViewById(R.id.recyclerView), position)

    private fun CreationActivity.input(position: Int, text: String) = item(position).findViewById<EditText>(R.id.edittext).setText(text)

    private fun CreationActivity.commit() = findViewById<View>(R.id.btnCommit)

    @Test
    fun menusOpenTheirTypeForms() {
        val main = launch(MainActivity::class.java)
        val zcwa = open<ZCWAActivity>(main, R.id.btnWorkplace)
        zcwa.findViewById<View>(R.id.btnWeeklyReport).performClick()
        // 19 is the number of creation types the list is expected to load; the form is opened only
        // after they are there.
        waitFor { zcwa.list.size == 19 }
        val form = clickStarts(zcwa, zcwa.findViewById(R.id.btnWeeklyReport)).getParcelableExtra<CreationListInfo>("EXTRA_DATA")!!
        assertEquals("周报", form.title)
        // The marketing and thesis menus each fill llTypes with five type buttons, and the first
        // button must open the form with the title given here.
        for ((entry, first) in listOf(R.id.btnMarketing to "种草文案", R.id.btnThesis to "论文大纲")) {
            val menu = open<android.app.Activity>(main, entry)
            val types = menu.findViewById<LinearLayout>(R.id.llTypes)
            waitFor { types.childCount == 5 }
            assertEquals(first, clickStarts(menu, types.getChildAt(0)).getParcelableExtra<CreationListInfo>("EXTRA_DATA")!!.title)
        }
    }

    @Test
    fun filledFormSendsItsPromptToTheResultScreen() {
        login(vip = true)
        val form = form(3)
        form.findViewById<TextView>(R.id.tvBarTitle).let { assertEquals("周报", it.text.toString()) }
        // The first row holds a nested list of choices; clicking its second choice selects 正式, as
        // the expected prompt shows.
        row(form.item(0).findViewById<RecyclerView>(R.id.recyclerView), 1).performClick()
        form.input(1, "完成接口开发和联调")
        val result = clickStarts(form, form.commit())
        // Worked example: the prompt is 请帮我生成一个 plus the title, then each row as name为value,
        // separated by full-width commas; 风格 comes from the choice and 本周工作 from the typed text.
        assertEquals("请帮我生成一个周报，风格为正式，本周工作为完成接口开发和联调", result.getStringExtra("EXTRA_DATA"))
    }

    @Test
    fun formRefusesMissingItemsBadLengthsAndLoggedOutUsers() {
        val form = form(0)
        form.input(1, "家中有事需要请假两天")
        form.input(2, "300")
        // Logged out, a commit opens PublicDialog instead of going on.
        form.commit().performClick()
        assertNotNull(dialog(form, "PublicDialog"))
        login(vip = true)
        // 1200 lies outside the allowed count, and only the final check on started activities
        // shows that it is refused.
        form.input(2, "1200")
        form.commit().performClick()
        form.input(2, "")
        form.commit().performClick()
        // An emptied required row greys the button out with btnnot_clickble.
        assertEquals(R.drawable.btnnot_clickble, shadowOf(form.commit().background).createdFromResId)
        form.input(2, "300")
        form.input(1, "有事")
        form.commit().performClick()
        // 申请事由 must have 5 to 500 characters, and 有事 has only 2.
        assertEquals("申请事由字数应该在5~500之间", toastText())
        waitFor { true }
        // nextStartedActivity is null only if none of the four commits started a screen.
        assertNull(shadowOf(form).nextStartedActivity)
    }

    @Test
    fun optionalCountMayBeClearedAndReusedRowsKeepTheirOwnItem() {
        // With the last row made optional (notNull false), clearing the count must leave the
        // button enabled (shape_btn_bg3) as long as the topic is filled.
        val form = form(4) { content.last().notNull = false }
        form.input(0, "春季运动会")
        form.input(2, "300")
        form.input(2, "")
        assertEquals(R.drawable.shape_btn_bg3, shadowOf(form.commit().background).createdFromResId)
        val list = form.findViewById<RecyclerView>(R.id.recyclerView)
        val reused = list.findViewHolderForAdapterPosition(0)!!
        list.adapter!!.bindViewHolder(reused, 2) // as the list does with a row scrolled out and back
        // After row 0's holder has been rebound to position 2, typing into it must change only
        // 3字数, while 3演讲主题 keeps the 春季运动会 typed before the rebind.
        reused.itemView.findViewById<EditText>(R.id.edittext).setText("500")
        assertEquals("春季运动会" to "500", form.sendRecordData["3演讲主题"] to form.sendRecordData["3字数"])
    }
}
