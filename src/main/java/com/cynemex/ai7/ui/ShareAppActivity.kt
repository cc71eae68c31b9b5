/*
 * Builds the share text, shows it, and hands the same text to the system share chooser on click.
 */
package com.cynemex.ai7.ui

import android.os.Bundle
import com.blankj.utilcode.util.IntentUtils
import com.cynemex.ai7.databinding.ActivityShareAppBinding
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.constants.SysConfigEnum
import com.hcbxiezuozhuania.zhinen.R

class ShareAppActivity : BaseActivity<ActivityShareAppBinding>() {
    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_share_app

    override fun init() {
        getCustomTitle("分享应用")
        // The configured share address is the format argument of the share_text resource.
        val text = getString(R.string.share_text, CacheUtils.getConfig(SysConfigEnum.SHARE_URL.keyName))
        viewBinding.tvContent.text = text
        viewBinding.btnShare.setOnClickListener { startActivity(IntentUtils.getShareTextIntent(text)) }
    }
}
