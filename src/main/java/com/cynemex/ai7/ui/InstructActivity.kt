/*
 * A fixed usage-instructions screen: sets the title and fills tvContent from the instruct string
 * resource.
 */
package com.cynemex.ai7.ui

import android.os.Bundle
import com.cynemex.ai7.databinding.ActivityInstructBinding
import com.hcbxiezuozhuania.zhinen.R

class InstructActivity : BaseActivity<ActivityInstructBinding>() {
    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_instruct

    override fun init() {
        getCustomTitle("使用说明")
        viewBinding.tvContent.setText(R.string.instruct)
    }
}
