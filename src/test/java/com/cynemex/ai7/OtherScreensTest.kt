/*
 * Covers the smaller screens reached from MainActivity: chat, report and feedback, sharing, the
 * policy pages, about and instructions. JUnit creates a new instance for each test, so main is
 * launched lazily once per test, and each screen is opened from one of main's buttons. Expected
 * texts come from StubServer: chat answers follow compose, feedback is stored in
 * StubServer.feedback as kind: text, and the share and policy addresses come from its config
 * reply.
 */
package com.cynemex.ai7

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.cynemex.ai7.ui.ChatAiActivity
import com.cynemex.ai7.ui.MainActivity
import com.hcbxiezuozhuania.zhinen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

class OtherScreensTest : AppTest() {
    private val main by lazy { launch(MainActivity::class.java) }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun chatStreamsTheAnswerIntoTheConversation() {
        val chat = open<ChatAiActivity>(main, R.id.tvClickYes)
        chat.findViewById<View>(R.id.btnSend).performClick()
        assertEquals("请输入内容", toastText())
        login(vip = true)
        chat.findViewById<EditText>(R.id.edittext).setText("介绍一下春天")
        chat.findViewById<View>(R.id.btnSend).performClick()
        // mFlagTab turning false together with a trailing blank line marks the end of the streamed
        // answer.
        waitFor { !chat.mFlagTab && text(chat, R.id.tvConversation).endsWith("\n\n") }
        // compose turns the one-part prompt 介绍一下春天 into the title 《介绍一下春天》, which is the first
        // thing after AI：.
        assertTrue(text(chat, R.id.tvConversation).startsWith("我：介绍一下春天\nAI：《介绍一下春天》"))
    }

    @Test
    fun reportAndFeedbackReachTheServer() {
        for ((entry, kind) in listOf(R.id.btnReport to "report", R.id.btnFeedback to "feedback")) {
            val screen = open<android.app.Activity>(main, entry)
            screen.findViewById<View>(R.id.btnCommit).performClick()
            assertEquals("请输入内容", toastText())
            screen.findViewById<EditText>(R.id.edittext).setText("内容有误 $kind")
            screen.findViewById<View>(R.id.btnCommit).performClick()
            // A commit with text finishes the screen, and the server must by then have stored the
            // entry as kind: text.
            waitFor { screen.isFinishing }
            assertTrue(StubServer.feedback.contains("$kind: 内容有误 $kind"))
        }
    }

    @Test
    fun shareIntentCarriesTheDownloadAddress() {
        val share = open<android.app.Activity>(main, R.id.btnShareApp)
        val sent = clickStarts(share, share.findViewById(R.id.btnShare)).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The address is StubServer's download page, which its config reply builds from the Host
        // header of the request.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("下载地址：http://localhost:8731/download"))
    }

    @Test
    fun policyPagesAboutAndInstructionsShowTheirContent() {
        for ((entry, title, page) in listOf(Triple(R.id.btnPrivacy, "隐私政策", "privacy"), Triple(R.id.btnAgreement, "用户协议", "agreement"))) {
            val screen = open<android.app.Activity>(main, entry)
            assertEquals(title, text(screen, R.id.tvBarTitle))
            // Each policy page loads the matching privacy or agreement page into the WebView.
            assertEquals("http://localhost:8731/$page", shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
        // The about screen shows the app name and version on two lines; the instructions must
        // mention 开始生成.
        assertEquals("AI写作助手\n版本 1.0", text(open(main, R.id.btnAboutMe), R.id.tvContent))
        assertTrue(text(open(main, R.id.btnInstruct), R.id.tvContent).contains("开始生成"))
    }
}
