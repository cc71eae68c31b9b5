/*
 * Serves as the app's home screen: four buttons and a chat link open the writing tools, and a side
 * drawer holds the account, VIP, login, delete-account, history, report, legal, feedback and
 * instruction entries. All account-dependent visibility is recomputed by updateData, which runs on
 * every resume and again when pay, auto-login or delete-user events arrive through EventBus
 * subscriber methods on the main thread. onResume runs updateData first and then autoLoginConfig,
 * which may refresh the token or clear an expired one-key login. Account deletion is a chain of
 * dialogs that opens a loading dialog, and onDeleteUser closes it.
 */
package com.cynemex.ai7.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.databinding.ActivityMainBinding
import com.cynemex.ai7.dialog.DialogCancel
import com.cynemex.ai7.dialog.DialogExit
import com.cynemex.ai7.dialog.DialogTipAiFirst
import com.cynemex.ai7.dialog.PublicDialog
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.InterfaceManager.LoginNet
import com.cynemex.ai7.net.NetManager
import com.cynemex.ai7.net.common.dto.TokenDto
import com.cynemex.ai7.net.constants.FeatureEnum
import com.cynemex.ai7.net.event.AutoLoginEvent
import com.cynemex.ai7.net.event.DeleteUserEvent
import com.cynemex.ai7.net.event.PayEvent
import com.cynemex.ai7.net.event.PayResultEvent
import com.cynemex.ai7.util.ProUtils
import com.cynemex.ai7.util.OneKeyLoginUtils
import com.cynemex.ai7.util.CommonUtils
import com.cynemex.ai7.util.SpUtils
import com.cynemex.ai7.util.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<ActivityMainBinding>() {
    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main
    }

    override fun isUserEvent(): Boolean {
        return true
    }

    override fun init() {
        viewBinding.btnThesis.setOnClickListener {
            ThesisActivity.startActivity(this)
        }
        viewBinding.btnComposition.setOnClickListener {
            CompositionActivity.startActivity(this)
        }
        viewBinding.btnMarketing.setOnClickListener {
            YXMTActivity.startActivity(this)
        }
        viewBinding.btnWorkplace.setOnClickListener {
            ZCWAActivity.startActivity(this)
        }
        // The shared tvClickYes view gets its label here in code, and tapping it opens the chat
        // screen.
        viewBinding.root.findViewById<TextView>(R.id.tvClickYes).text = "与AI对话"
        viewBinding.root.findViewById<TextView>(R.id.tvClickYes).setOnClickListener {
            ChatAiActivity.startActivity(this)
        }
        // The first-use tip is shown only when its stored flag is still unset.
        initTip()

        viewBinding.btnMenu.setOnClickListener {
            viewBinding.drawerLayout.openDrawer(Gravity.LEFT)

        }
        viewBinding.btnLogout.setOnClickListener {
            // PublicDialog type 12 confirms the logout. On confirm, the cached login is cleared
            // and updateData redraws the drawer as logged out.
            PublicDialog.newInstance(12).run {
                setCallback {
                    CacheUtils.exitLogin()
                    updateData()
                }
                show(this@MainActivity.supportFragmentManager, "PublicDialog")
            }
        }
        viewBinding.btnVip.setOnClickListener {
            // An empty cached userName means nobody is logged in. In that case PublicDialog type 7
            // asks the user to log in before paying instead of opening PayActivity.
            if (!TextUtils.isEmpty(CacheUtils.getUserPassword().userName))
                startActivity(Intent(this@MainActivity, PayActivity::class.java))
            else
                PublicDialog.newInstance(7).run {
                    setCallback {
                        if (CommonUtils.isOneKeyLogin()) {
                            // The helper is created on first use and kept in the field, so this
                            // prompt and btnLogin share one instance.
                            if (oneKeyLoginUtils == null)
                                oneKeyLoginUtils = OneKeyLoginUtils()
                            oneKeyLoginUtils!!.login(this@MainActivity)
                        } else
                            this@MainActivity.startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                    show(this@MainActivity.supportFragmentManager, "PublicDialog")
                }
        }
        viewBinding.btnShareApp.setOnClickListener {
            startActivity(Intent(this@MainActivity, ShareAppActivity::class.java))
        }

        viewBinding.btnDeleteAccount.setOnClickListener {
            // DialogCancel uses mode 1 for one-key login and 0 otherwise. If its callback string
            // equals the exact value "-1!@", the callback returns without doing anything. An empty
            // string shows a toast, and any other text goes on to the confirm dialog.
            DialogCancel.newInstance(if (CommonUtils.isOneKeyLogin()) 1 else 0).run {
                setCallback {
                    if (it == "-1!@")
                        return@setCallback
                    if (TextUtils.isEmpty(it)) {
                        ToastUtils.show(this@MainActivity, "请输入内容")
                        return@setCallback
                    }
                    // PublicDialog type 4 receives the entered text. On confirm, one-key login
                    // users call logoutAccount2 without it, while everyone else passes the text to
                    // logoutAccount.
                    PublicDialog.newInstance(4, it).run {
                        setCallback {
                            // This loading dialog stays up until onDeleteUser receives a DeleteUserEvent
                            // and hides it.
                            this@MainActivity.showLoadDialog(false)
                            if (CommonUtils.isOneKeyLogin())
                                LoginNet.logoutAccount2()
                            else
                                LoginNet.logoutAccount(it)
                        }
                        show(this@MainActivity.supportFragmentManager, "PublicDialog")
                    }
                }
                show(this@MainActivity.supportFragmentManager, "DialogCancel")
            }
        }

        viewBinding.btnAboutMe.setOnClickListener {
            startActivity(Intent(this@MainActivity, AboutMeActivity::class.java))
        }
        viewBinding.btnClose.setOnClickListener {
            viewBinding.drawerLayout.closeDrawers()
        }
        viewBinding.btnHistory.setOnClickListener {
            startActivity(Intent(this@MainActivity, HistoryRecordActivity::class.java))
        }
        viewBinding.btnReport.setOnClickListener {
            startActivity(Intent(this@MainActivity, ReportActivity::class.java))

        }
        viewBinding.btnLogin.setOnClickListener {
            if (CommonUtils.isOneKeyLogin()) {
                if (oneKeyLoginUtils == null)
                    oneKeyLoginUtils = OneKeyLoginUtils()
                oneKeyLoginUtils!!.login(this@MainActivity)
            } else
                startActivity(Intent(this@MainActivity, LoginActivity::class.java))
        }
        viewBinding.btnPrivacy.setOnClickListener {
            HttpPrivacy3Activity.startIntent(this, 1)
        }
        viewBinding.btnAgreement.setOnClickListener {
            HttpPrivacy3Activity.startIntent(this, 2)
        }
        viewBinding.btnFeedback.setOnClickListener {
            startActivity(Intent(this, FeekCommitActivity::class.java))
        }
        viewBinding.btnInstruct.setOnClickListener {
            startActivity(Intent(this, InstructActivity::class.java))
        }
        // A missing network only triggers a toast; all listeners above are already set, so the
        // screen stays usable.
        if (!CommonUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, "无网络连接，请检查网络设置")
        }

    }


    /**
     * This field lives as long as the activity, so the login button and the VIP prompt both reuse
     * the same OneKeyLoginUtils.
     */
    var oneKeyLoginUtils: OneKeyLoginUtils? = null
    private fun initTip() {
        // The "RiskTip" flag defaults to false. It is written as true before the dialog is shown,
        // so later launches skip the tip even if this dialog is closed without any action.
        val riskTip = SpUtils.get("RiskTip", false) as Boolean
        if (!riskTip) {
            SpUtils.put("RiskTip", true)
            DialogTipAiFirst.newInstance().show(supportFragmentManager, "DialogTipAiFirst")
        }
    }

    /**
     * A non-empty userName counts as logged in. Logged in shows the logout, delete-account and
     * user views and hides the login button. The VIP text and the VIP button then show opposite
     * states based on canUse when the user is VIP or payment is needed; otherwise both are hidden.
     * Logged out hides the logout, VIP text, delete-account and user views, and shows the VIP
     * button only when VIP or payment is needed.
     */
    private fun updateData() {
        // canUse for AI_TOOL decides which of tvVip or btnVip is shown to a logged-in user who is
        // VIP or needs to pay.
        val canUse = CacheUtils.canUse(FeatureEnum.AI_TOOL)
        if (!TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
            viewBinding.btnLogout.visibility = View.VISIBLE
            viewBinding.btnDeleteAccount.visibility = View.VISIBLE
            viewBinding.tvUserName.text = CacheUtils.getUserPassword().userName
            //判断是否vip
            if (ProUtils.isVip() || CacheUtils.isNeedPay()) {
                // The VIP text shows when canUse is true and the VIP button when it is false, so
                // exactly one of them is visible.
                viewBinding.tvVip.visibility = if (canUse) View.VISIBLE else View.GONE
                viewBinding.btnVip.visibility = if (canUse) View.GONE else View.VISIBLE
            } else {
                viewBinding.tvVip.visibility = View.GONE
                viewBinding.btnVip.visibility = View.GONE
            }
            viewBinding.btnLogin.visibility = View.GONE
            viewBinding.llUser.visibility = View.VISIBLE
        } else {
            viewBinding.btnLogout.visibility = View.GONE
            viewBinding.tvVip.visibility = View.GONE
            viewBinding.btnDeleteAccount.visibility = View.GONE
            viewBinding.btnLogin.visibility = View.VISIBLE
            viewBinding.llUser.visibility = View.GONE
            if (ProUtils.isVip() || CacheUtils.isNeedPay())
                viewBinding.btnVip.visibility = View.VISIBLE
            else
                viewBinding.btnVip.visibility = View.GONE
        }


    }

    /**
     * This method acts only when a user is cached and one-key login is active; password logins are
     * left untouched. With a valid refresh token, it sends the stored encrypted refresh token to
     * NetManager and prints any exception. Without one, it logs out locally, redraws the drawer
     * and reloads configs through LoginNet.
     */
    fun autoLoginConfig() {
        if (!TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
            if (CommonUtils.isOneKeyLogin()) {
                if (CacheUtils.isRefreshTokenValid()) {
                    try {
                        NetManager.refreshToken(CacheUtils.getLoginData().encryptedRefreshToken)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    CacheUtils.exitLogin()
                    updateData()
                    LoginNet.loadConfigs()
                }

            }
        }

    }

    /**
     * This method receives a login token on the main thread, shows the loading dialog and passes
     * the token with this activity to NetManager.logNetSingle. Exceptions, including one from the
     * non-null assertion on bean, are printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginToken(bean: TokenDto?) {
        try {
            showLoadDialog(false)
            NetManager.logNetSingle(bean!!.token, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only a successful payment redraws the drawer, for example turning on tvVip when canUse
     * becomes true. Failed payments leave the views as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPay(event: PayEvent) {
        try {
            if (event.isSucceed())
                updateData()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * hideLoadDialog runs before any check, so the loading dialog closes on failure or a null
     * event too. Only an event with isSuccess true redraws the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoLogin(event: AutoLoginEvent?) {
        hideLoadDialog()
        try {
            if (event?.isSuccess != true) return
            updateData()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The loading dialog opened by the delete-account confirm is closed first, even when the event
     * is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteUser(event: DeleteUserEvent?) {
        hideLoadDialog()
        if (event == null)
            return
        // On success, the toast and updateData show the drawer as logged out only if the cached
        // userName is now empty. On failure, the server message is shown, or the fixed retry text
        // when that message is empty.
        if (event.isSuccess) {
            Toast.makeText(this@MainActivity, "注销成功", Toast.LENGTH_SHORT).show()
            updateData()
        } else {
            if (!TextUtils.isEmpty(event.msg))
                Toast.makeText(this@MainActivity, event.msg + "", Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(this@MainActivity, "注销失败，请重试！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Back always asks through DialogExit instead of leaving. On confirm, the code finishes the
     * activity, kills its own process and then calls System.exit, so the app stops completely.
     */
    override fun onBackPressed() {
        DialogExit.newInstance().run {
            setCallback {
                finish()
                android.os.Process.killProcess(android.os.Process.myPid())
                System.exit(0)
            }
            show(supportFragmentManager, "MainDIA")
        }
    }

    /**
     * updateData runs before autoLoginConfig, so the drawer first reflects the cache, and
     * autoLoginConfig redraws it again if it clears the login. Exceptions from either call are
     * swallowed without logging.
     */
    override fun onResume() {
        super.onResume()
        try {
            updateData()
            autoLoginConfig()
        } catch (_: Exception) {
        }

    }

    /**
     * This handler mirrors onPay for the nullable PayResultEvent. A null event or one without
     * isSuccess true is ignored, and only success redraws the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResult(event: PayResultEvent?) {
        try {
            if (event?.isSuccess == true)
                updateData()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
