/*
 * Shows one of two server-configured pages in a WebView, chosen by the EXTRA_DATA int that
 * startIntent puts on the intent.
 */
package com.cynemex.ai7.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynemex.ai7.databinding.ActivityHttpPrivacy3Binding
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.constants.SysConfigEnum
import com.hcbxiezuozhuania.zhinen.R

/**
 * The privacy policy (type 1) or the user agreement (type 2), from the addresses in the server's
 * config.
 */
class HttpPrivacy3Activity : BaseActivity<ActivityHttpPrivacy3Binding>() {
    companion object {
        fun startIntent(context: Context, type: Int) {
            context.startActivity(Intent(context, HttpPrivacy3Activity::class.java).putExtra("EXTRA_DATA", type))
        }
    }

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_http_privacy3

    override fun init() {
        // Only 1 selects the privacy policy, and a missing extra defaults to 1; 2, or any other
        // value, selects the agreement.
        val privacy = intent.getIntExtra("EXTRA_DATA", 1) == 1
        getCustomTitle(if (privacy) "隐私政策" else "用户协议")
        val key = if (privacy) SysConfigEnum.PRIVACY_URL else SysConfigEnum.AGREEMENT_URL
        // The address is read from the cached config at the moment the screen opens.
        viewBinding.webView.loadUrl(CacheUtils.getConfig(key.keyName))
    }
}
