/*
 * Subclasses change only kind and screenTitle. kind is the category sent with the text to
 * LoginNet.commit, and the screen closes only when the server reports ok.
 */
package com.cynemex.ai7.ui

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.cynemex.ai7.databinding.ActivityReportBinding
import com.cynemex.ai7.net.InterfaceManager.LoginNet
import com.hcbxiezuozhuania.zhinen.R

/**
 * Sends a report to the server; FeekCommitActivity sends feedback the same way.
 */
open class ReportActivity : BaseActivity<ActivityReportBinding>() {
    /**
     * Both open values are read in init(), which runs from onCreate after construction, so
     * subclass overrides are already in effect.
     */
    open val kind = "report"
    open val screenTitle = "举报"

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_report

    override fun init() {
        getCustomTitle(screenTitle)
        viewBinding.btnCommit.setOnClickListener {
            val text = viewBinding.edittext.text.toString().trim()
            // Text that is empty after trimming gets a toast, and nothing is sent.
            if (text.isEmpty()) return@setOnClickListener ToastUtils.showShort("请输入内容")
            LoginNet.commit(kind, text) { ok, msg ->
                ToastUtils.showShort(msg)
                if (ok) finish()
            }
        }
    }
}
