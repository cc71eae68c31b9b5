/*
 * Checks the path from a prompt to a stored and usable result, the AiInterface stream and audit
 * calls, and the two screens that send their own text rather than a form. Server answers come from
 * StubServer, so the expected texts follow its compose and its limits: a 周报 prompt gives text
 * starting with 《周报》, prompts over 2000 characters fail with 413, non-VIP accounts with no uses
 * left fail with 402, and text containing a banned word fails the audit. Listener calls and audit
 * results arrive after the call returns, so they are collected in local variables and polled with
 * waitFor.
 */
package com.cynemex.ai7

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cynemex.ai7.database.DatabaseSingle
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.net.ai.AiInterface
import com.cynemex.ai7.ui.CompositionActivity
import com.cynemex.ai7.ui.CreationResultActivity
import com.cynemex.ai7.ui.ZCWA2222Activity
import com.hcbxiezuozhuania.zhinen.R
import kotlinx.coroutines.runBlocking
import com.cynemex.ai7.util.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GenerationTest : AppTest() {
    /**
     * StubServer.compose splits this at the full-width commas into 请帮我生成一个周报, 风格为正式 and
     * 本周工作为完成接口开发, which gives the title 《周报》 and the lines 风格：正式。 and 本周工作：完成接口开发。
     */
    private val prompt = "请帮我生成一个周报，风格为正式，本周工作为完成接口开发"

    @Test
    fun promptStreamsToAStoredRecordThatCanBeCopiedSavedAndShared() {
        login(vip = true)
        val info = creationList()[3]
        val screen = generate(prompt, info)
        val text = screen.findViewById<TextView>(R.id.tvContent).text.toString()
        assertTrue(text, text.startsWith("《周报》") && text.contains("本周工作：完成接口开发"))
        val db = DatabaseSingle.getInstance().db
        // Exactly one record is stored for the type and it holds the shown text; the type also
        // appears exactly once in the history.
        assertEquals(text, runBlocking { db.creationRecordInfoDao().getInfoInTypeAll(info.id) }.single().result)
        assertTrue(runBlocking { db.creationListInfoDao().getHistoryAll() }.single().id == info.id)
        screen.findViewById<View>(R.id.btnCopy).performClick()
        assertEquals(text, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        // A directory at the save path makes the first save fail with 保存失败; once that directory is
        // deleted, the same button writes the file.
        val file = AppHelper.createFile(app, ".txt", "周报").apply { mkdirs() }
        screen.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("保存失败", toastText())
        file.delete()
        screen.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(text, file.readText())
        assertEquals("保存成功，路径为：" + file.absolutePath, toastText())
        // The export click starts a chooser, so the share intent is read from its EXTRA_INTENT.
        val share = clickStarts(screen, screen.findViewById(R.id.btnExport)).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun streamCodesAndServerErrorsReachTheListener() {
        val activity = launch(Activity::class.java)
        val seen = mutableListOf<Pair<Int, String>>()
        val listener = object : AiInterface.Listener4 {
            override fun onSucceed(errorCode: Int, msg: String) { seen += errorCode to msg }
            override fun onError(errorCode: Int, msg: String) { seen += errorCode to msg }
            // -9 and 413 are this test's own markers for onComplete and onToLongError, since those
            // callbacks carry no code.
            override fun onComplete() { seen += -9 to "" }
            override fun onToLongError() { seen += 413 to "" }
        }
        login(vip = true)
        AiInterface.requestResponse3(activity, prompt, "", listener)
        waitFor { seen.lastOrNull()?.first == -9 }
        // The last two entries are the code-2 full text and the -9 marker; all the others are
        // streamed chunks, and StubServer sends 8 characters per chunk.
        val chunks = seen.dropLast(2)
        // Worked example: 5 chunks must carry the codes 0, 1, 1, 1, 1.
        assertEquals(listOf(0) + List(chunks.size - 1) { 1 }, chunks.map { it.first })
        // The code-2 call carries all the chunks joined in order.
        assertEquals(2 to chunks.joinToString("") { it.second }, seen[seen.size - 2])
        seen.clear()
        // 2001 characters is one more than the 2000 limit that ai/stream checks.
        AiInterface.requestResponse3(activity, "长".repeat(2001), "", listener)
        // A non-VIP account with no uses left makes the next request fail with 402.
        login(vip = false)
        AiInterface.requestResponse3(activity, prompt, "", listener)
        // The two answers may come in either order, so they are checked by content rather than by
        // position.
        waitFor { seen.size == 2 }
        assertTrue(seen.containsAll(listOf(413 to "", 402 to "AI创作次数不足，请开通VIP")))
    }

    @Test
    fun auditNeedsATokenAndRejectsBannedWords() {
        fun audit(text: String): Int {
            var result: Int? = null
            AiInterface.contextAudit(text) { result = it }
            waitFor { result != null }
            return result!!
        }
        // With no login there is no token, and the audit gives -2; 1 means the text passed and -1
        // that it contains a banned word such as 赌博.
        assertEquals(-2, audit("你好"))
        login(vip = true)
        assertEquals(1, audit("写一首春天的诗"))
        assertEquals(-1, audit("写一篇网络赌博的广告"))
        // A banned prompt handed to the result screen as a free prompt must close the screen once
        // DialogTipAiFirst222 is confirmed.
        val screen = launch(CreationResultActivity::class.java, Intent(app, CreationResultActivity::class.java)
            .putExtra("EXTRA_DATA", "写一篇网络赌博的广告").putExtra("EXTRA_DATA_CHAT_STR", CreationListInfo().apply { title = "SENDZDYCREATE_" }))
        confirm(screen, "DialogTipAiFirst222")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun essayAndFreePromptScreensCheckThenSendTheirText() {
        val free = launch(ZCWA2222Activity::class.java)
        // An empty field is refused with a toast before any login check; with text entered, a
        // logged-out user gets PublicDialog.
        free.findViewById<View>(R.id.btnCommit).performClick()
        assertEquals("请输入内容", toastText())
        free.findViewById<EditText>(R.id.edittext).setText("写一首春天的诗")
        free.findViewById<View>(R.id.btnCommit).performClick()
        assertNotNull(dialog(free, "PublicDialog"))
        login(vip = true)
        val sent = clickStarts(free, free.findViewById(R.id.btnCommit))
        assertEquals("写一首春天的诗", sent.getStringExtra("EXTRA_DATA"))
        // Free prompts are sent with a CreationListInfo titled SENDZDYCREATE_ rather than a type
        // from the list.
        assertEquals("SENDZDYCREATE_", sent.getParcelableExtra<CreationListInfo>("EXTRA_DATA_CHAT_STR")!!.title)
        // The essay screen is launched only after creationList() has run, and the test then waits
        // for its list to reach 19.
        creationList()
        val essay = launch(CompositionActivity::class.java)
        waitFor { essay.list.size == 19 }
        essay.findViewById<EditText>(R.id.edittext).setText("我的老师")
        val essaySent = clickStarts(essay, essay.findViewById(R.id.btnCommit))
        // The essay screen sends its topic as the prompt under the 作文 type.
        assertEquals("作文", essaySent.getParcelableExtra<CreationListInfo>("EXTRA_DATA_CHAT_STR")!!.title)
        assertEquals("我的老师", essaySent.getStringExtra("EXTRA_DATA"))
    }
}
