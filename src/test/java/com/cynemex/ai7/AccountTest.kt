/*
 * Robolectric tests of the account flows against StubServer: password login and logout as seen in
 * MainActivity, refused logins, one-key login through CarrierAuth, account deletion with its
 * reason dialog, and the resume check that refreshes or drops a login. The tests use random names
 * and numbers so accounts don't clash, and they rely on AppTest's helpers to wait for callbacks on
 * the main looper.
 */
package com.cynemex.ai7

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.InterfaceManager.LoginNet
import com.cynemex.ai7.ui.LoginActivity
import com.cynemex.ai7.ui.MainActivity
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.util.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import stubs.carrier.CarrierAuth
import stubs.server.StubServer
import java.util.UUID

class AccountTest : AppTest() {
    private fun userShown(main: MainActivity) = main.findViewById<TextView>(R.id.tvUserName).text.toString()

    private fun oneKeyConfig() {
        StubServer.config["ONEKEY_LOGIN"] = "true"
        LoginNet.loadConfigs()
        waitFor { CacheUtils.getConfig("ONEKEY_LOGIN") == "true" }
    }

    @Test
    fun loginShowsTheUserInTheDrawer() {
        val main = launch(MainActivity::class.java)
        val login = open<LoginActivity>(main, R.id.btnLogin)
        // The random suffix makes the name unknown to the server, so this login creates a new
        // account.
        val name = "new" + UUID.randomUUID().toString().take(6)
        login.findViewById<EditText>(R.id.etName).setText(name)
        login.findViewById<EditText>(R.id.etPassword).setText("secret")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // LoginActivity finishes only once CacheUtils reports a login.
        waitFor { login.isFinishing }
        assertEquals(name, userShown(main))
        assertEquals(View.GONE, main.findViewById<View>(R.id.btnLogin).visibility)
        main.findViewById<View>(R.id.btnLogout).performClick()
        // Logging out first asks for confirmation in a PublicDialog.
        confirm(main, "PublicDialog")
        assertFalse(CacheUtils.isLogin())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btnLogin).visibility)
    }

    @Test
    fun loginRefusesEmptyFieldsAndAWrongPassword() {
        // Creates an account with password "right", then logs out locally, so the login screen
        // starts logged out.
        val name = login(password = "right")
        CacheUtils.exitLogin()
        val login = launch(LoginActivity::class.java)
        // Both fields are empty here, so the toast appears without any network call and can be
        // checked at once.
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("请输入账号和密码", toastText())
        login.findViewById<EditText>(R.id.etName).setText(name)
        login.findViewById<EditText>(R.id.etPassword).setText("wrong")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // The wrong-password message comes from the server, so the test waits for it.
        waitFor { toastText() == "账号或密码错误" }
        assertFalse(CacheUtils.isLogin())
    }

    @Test
    fun oneKeyLoginThroughTheCarrierLogsIn() {
        oneKeyConfig()
        // "139" plus an 8-digit random number gives a fresh 11-digit phone number.
        CarrierAuth.phoneNumber = "139" + (10000000..99999999).random()
        val main = launch(MainActivity::class.java)
        // With one-key login on, the test expects this button to log in through the carrier and to
        // show the phone number as the user name.
        main.findViewById<View>(R.id.btnLogin).performClick()
        waitFor { userShown(main) == CarrierAuth.phoneNumber }
    }

    @Test
    fun deletingTheAccountAsksForAReasonThenLogsOut() {
        val name = login()
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.btnDeleteAccount).performClick()
        // Confirming with an empty reason only toasts and deletes nothing.
        confirm(main, "DialogCancel")
        assertEquals("请输入内容", toastText())
        main.findViewById<View>(R.id.btnDeleteAccount).performClick()
        // The reason field is the first child of the AlertDialog's custom view container.
        val input = dialog(main, "DialogCancel").findViewById<android.view.ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        input.setText("不再使用")
        confirm(main, "DialogCancel")
        // A second confirmation, in a PublicDialog, follows the reason dialog.
        confirm(main, "PublicDialog")
        waitFor { toastText() == "注销成功" }
        assertFalse(CacheUtils.isLogin())
        assertNull(StubServer.accounts[name])
    }

    @Test
    fun resumeRefreshesAValidLoginAndDropsAnExpiredOne() {
        oneKeyConfig()
        login()
        // Recorded before MainActivity starts; the test expects the start to replace it with a new
        // token.
        val refreshToken = CacheUtils.getLoginData().encryptedRefreshToken
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { CacheUtils.getLoginData().encryptedRefreshToken != refreshToken }
        assertNotEquals("", CacheUtils.getLoginData().token)
        // A refreshExpire one second in the past marks the refresh token as expired.
        SpUtils.put("refreshExpire", System.currentTimeMillis() - 1000)
        // Pausing and resuming runs the resume check again, which should now log out.
        main.pause().resume()
        assertFalse(CacheUtils.isLogin())
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.btnLogin).visibility)
    }
}
