package com.cynemex.ai7.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cynemex.ai7.MyApplication
import com.cynemex.ai7.database.DatabaseSingle
import com.cynemex.ai7.databinding.ActivityTypeMenuBinding
import com.hcbxiezuozhuania.zhinen.R
import kotlinx.coroutines.launch
import com.cynemex.ai7.util.StatusBarUtils

/**
 * A menu of the creation types in rows first until first + count of the list, like ZCWAActivity:
 * a button per type opens its form, the free-prompt button opens ZCWA2222Activity with header.
 */
abstract class TypeMenuActivity(private val menuTitle: String, private val first: Int, private val count: Int, private val header: Int, private val headerImage: Int) :
    BaseActivity<ActivityTypeMenuBinding>() {

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_type_menu

    override fun isUserADControl() = true

    override fun init() {
        getCustomTitle(menuTitle)
        StatusBarUtils.setup(this)
        viewBinding.ivHeader.setImageResource(headerImage)
        viewBinding.btnCustom.setOnClickListener { ZCWA2222Activity.startActivity(this, header) }
        viewBinding.btnHistory.setOnClickListener { startActivity(Intent(this, HistoryRecordActivity::class.java)) }
        adControl.show(viewBinding.adContainer, this)
        lifecycleScope.launch {
            // Seeded from the bundled list on first use, as ZCWAActivity does.
            val dao = DatabaseSingle.getInstance().db.creationListInfoDao()
            if (dao.getCount() == 0) dao.inserts(MyApplication.getInstance().readCreationList())
            for (info in dao.getAll().subList(first, first + count)) {
                val button = layoutInflater.inflate(R.layout.item_type_button, viewBinding.llTypes, false) as TextView
                button.text = info.title
                button.setOnClickListener { CreationActivity.startActivity(this@TypeMenuActivity, info) }
                viewBinding.llTypes.addView(button)
            }
        }
    }
}
