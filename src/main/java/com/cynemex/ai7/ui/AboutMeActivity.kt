/*
 * Shows the app name and the installed package's versionName on one text view. The screen's title
 * is set through getCustomTitle, and there is nothing else on the screen.
 */
package com.cynemex.ai7.ui

import android.os.Bundle
import com.cynemex.ai7.databinding.ActivityAboutMeBinding
import com.hcbxiezuozhuania.zhinen.R

class AboutMeActivity : BaseActivity<ActivityAboutMeBinding>() {
    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_about_me

    override fun init() {
        getCustomTitle("关于我们")
        viewBinding.tvContent.text = getString(R.string.app_name) + "\n版本 " + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
