/*
 * Shared base for the Robolectric tests. StubServer starts once per class; before each test the
 * billing stub is set to decline, the cached database and EventBus singletons are cleared by
 * reflection, and the test waits until NEED_PAY appears in the config. waitFor is the common wait:
 * it drains the main looper and polls every 10 ms for up to 15 s, so network callbacks posted to
 * the main thread can run. The other helpers build on it to launch screens, follow clicks to the
 * activity they start, log in, and find dialogs, toasts and list rows.
 */
package com.cynemex.ai7

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynemex.ai7.database.DatabaseSingle
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.InterfaceManager.LoginNet
import com.cynemex.ai7.ui.CreationResultActivity
import com.cynemex.ai7.ui.ZCWAActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.billing.BillingClient
import stubs.server.StubServer
import java.util.UUID

/**
 * Starts the server stand-in, gives each test a fresh database and event bus, and waits for the
 * server's config, as the app loads it at start.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    companion object {
        // JUnit needs @BeforeClass on a static method, which @JvmStatic provides from the
        // companion.
        @JvmStatic
        @BeforeClass
        fun startServer() = StubServer.start()
    }

    @Before
    fun startApp() {
        // Every test starts with billing answering "not paid"; a test that needs a payment must
        // switch this.
        BillingClient.setAnswerPaid(false)
        // Setting these static fields to null makes the next getInstance() or getDefault() build a
        // new instance.
        for ((cls, field) in listOf(DatabaseSingle::class.java to "instance", EventBus::class.java to "defaultInstance")) {
            cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        waitFor { CacheUtils.getConfig("NEED_PAY").isNotEmpty() }
    }

    @After
    fun resetServerConfig() {
        // StubServer.config outlives a single test, so one-key login is switched back off after
        // each one.
        StubServer.config["ONEKEY_LOGIN"] = "false"
    }

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            // After 15 s, check throws IllegalStateException with "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            // Running queued main-thread tasks lets callbacks change the condition, and the short
            // sleep lets background work progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * setup() takes the activity through create, start and resume until it is visible; a null
     * intent uses the default one.
     */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Clicks the view and waits for the screen it starts.
     */
    fun clickStarts(activity: Activity, view: View): Intent {
        view.performClick()
        var intent: Intent? = null
        // nextStartedActivity removes and returns the next recorded start, or null while none has
        // happened yet.
        waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Clicks the view and opens the screen it starts.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(activity: Activity, id: Int): T {
        val intent = clickStarts(activity, activity.findViewById(id))
        // Launches the class named in the intent's component with that same intent, so its extras
        // carry over.
        return launch(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    fun login(vip: Boolean = false, password: String = "pw"): String {
        // "u" plus 8 characters of a UUID gives a fresh name, so the server creates a new account.
        val name = "u" + UUID.randomUUID().toString().take(8)
        // The callback is ignored; the helper waits for the cached user name instead.
        LoginNet.login(name, password) {}
        waitFor { CacheUtils.getUserPassword().userName == name }
        // Sets the VIP flag on the server's account; !! throws if the server holds no account
        // under that name.
        StubServer.accounts[name]!!.vip = vip
        return name
    }

    /**
     * The creation types, seeded by ZCWAActivity as the app does on first use.
     */
    fun creationList(): List<CreationListInfo> {
        val zcwa = launch(ZCWAActivity::class.java)
        // Waits until all 19 seeded entries are loaded.
        waitFor { zcwa.list.size == 19 }
        return zcwa.list
    }

    fun generate(prompt: String, info: CreationListInfo): CreationResultActivity {
        val intent = Intent(app, CreationResultActivity::class.java).putExtra("EXTRA_DATA", prompt).putExtra("EXTRA_DATA_CHAT_STR", info)
        // Waits until the activity's mNum reaches 1.
        return launch(CreationResultActivity::class.java, intent).also { waitFor { it.mNum == 1 } }
    }

    fun toastText(): String? {
        // For a toast with a custom view, returns the text of its first TextView; otherwise
        // returns the plain toast text, or null when no toast has been shown.
        val view = ShadowToast.getLatestToast()?.view ?: return ShadowToast.getTextOfLatestToast()?.toString()
        return textIn(view)
    }

    /**
     * Depth-first search that returns the text of the first TextView found.
     */
    private fun textIn(view: View): String? = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textIn(view.getChildAt(it)) }
        else -> null
    }

    fun dialog(activity: FragmentActivity, tag: String): AlertDialog {
        waitFor { activity.supportFragmentManager.findFragmentByTag(tag) != null }
        // The cast assumes the fragment's dialog is an AlertDialog; any other kind throws
        // ClassCastException.
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    fun confirm(activity: FragmentActivity, tag: String) {
        dialog(activity, tag).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the results of the click before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0)
        // Lays the list out at 1080 by 4000 px so view holders exist for the rows within that
        // height; for a row outside it, findViewHolderForAdapterPosition returns null and !!
        // throws.
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
