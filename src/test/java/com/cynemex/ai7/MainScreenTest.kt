/*
 * Checks what a user sees on launching the app: the launcher intent lands on MainActivity with its
 * five sections shown, a first-use tip, and an exit dialog on back. The second test depends on its
 * order: its first launch uses up the tip, so the second launch, made with no active network, must
 * show the no-network toast and no tip.
 */
package com.cynemex.ai7

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import com.cynemex.ai7.ui.MainActivity
import com.hcbxiezuozhuania.zhinen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainScreenTest : AppTest() {
    @Test
    fun launcherOpensMainScreenWithItsSections() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val sections = listOf(R.id.btnWorkplace, R.id.btnMarketing, R.id.btnThesis, R.id.btnComposition, R.id.tvClickYes).map { main.findViewById<TextView>(it) }
        assertEquals(listOf("职场文案", "营销文案", "学术论文", "作文写作", "与AI对话"), sections.map { it.text.toString() })
        assertTrue(sections.all { it.isShown })
        // DialogTipAiFirst is shown on the first launch.
        assertNotNull(main.supportFragmentManager.findFragmentByTag("DialogTipAiFirst"))
        // Back must open the MainDIA dialog.
        main.onBackPressed()
        assertNotNull(dialog(main, "MainDIA"))
    }

    @Test
    fun firstUseTipShowsOnceAndMissingNetworkIsSaid() {
        launch(MainActivity::class.java)
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        shadowOf(manager).setActiveNetworkInfo(null)
        val again = launch(MainActivity::class.java)
        assertNull(again.supportFragmentManager.findFragmentByTag("DialogTipAiFirst"))
        assertEquals("无网络连接，请检查网络设置", toastText())
    }
}
