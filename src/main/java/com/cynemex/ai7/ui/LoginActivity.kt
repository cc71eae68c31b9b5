/*
 * The click handler checks both fields, shows a loading dialog and calls LoginNet.login. Its
 * callback hides the dialog, toasts the server's message and closes the screen only when
 * CacheUtils reports a login.
 */
package com.cynemex.ai7.ui

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.cynemex.ai7.databinding.ActivityLoginBinding
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.InterfaceManager.LoginNet
import com.hcbxiezuozhuania.zhinen.R

/**
 * Logs in with a name and password; a new name gets an account.
 */
class LoginActivity : BaseActivity<ActivityLoginBinding>() {
    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_login

    override fun init() {
        getCustomTitle("登录")
        viewBinding.btnLogin.setOnClickListener {
            // The name is trimmed but the password is not, so spaces in a password are kept.
            val name = viewBinding.etName.text.toString().trim()
            val password = viewBinding.etPassword.text.toString()
            if (name.isEmpty() || password.isEmpty()) {
                ToastUtils.showShort("请输入账号和密码")
                return@setOnClickListener
            }
            // Not cancelable, so the user cannot dismiss it while the request runs.
            showLoadDialog(false)
            LoginNet.login(name, password) { msg ->
                hideLoadDialog()
                ToastUtils.showShort(msg)
                // Success is judged by the cached login state rather than by the message; on
                // failure the screen stays open for another try.
                if (CacheUtils.isLogin()) finish()
            }
        }
    }
}
