/*
 * Shows a menu of writing templates, each of which opens CreationActivity with one stored
 * CreationListInfo, plus buttons for feedback, history and a free-text custom entry. A coroutine
 * on lifecycleScope reads the rows from the dao, seeding it first when it is empty, and replaces
 * list with them. The eight template buttons read list by fixed position, so they depend on that
 * load having finished and on the row order getAll returns. btnCustom opens ZCWA2222Activity with
 * number 1.
 */
package com.cynemex.ai7.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.database.DatabaseSingle
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.databinding.ActivityZcwaBinding
import kotlinx.coroutines.launch
import com.cynemex.ai7.util.StreamUtils
import com.cynemex.ai7.util.StatusBarUtils

class ZCWAActivity : BaseActivity<ActivityZcwaBinding>() {
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, ZCWAActivity::class.java)
            context.startActivity(intent)
        }
    }
    /**
     * Empty until the load below finishes, and then replaced as a whole rather than filled in.
     */
    var list: MutableList<CreationListInfo> = mutableListOf()

    private fun initDates() {
        viewBinding.btnFeedback.setOnClickListener(){
            val intent = Intent(this, FeekCommitActivity::class.java)
            startActivity(intent)
        }
        viewBinding.btnHistory.setOnClickListener(){
            val intent = Intent(this, HistoryRecordActivity::class.java)
            startActivity(intent)
        }
        // On first run the table is empty, so it is seeded from assets/creationList.json. Then
        // every row is loaded into list. The taps below index list by position and do nothing
        // until this load has given them their row.
        lifecycleScope.launch {
            val creationListInfoDao = DatabaseSingle.getInstance().db.creationListInfoDao()
            val count = creationListInfoDao.getCount()
            if (count == 0) {
                try {
                    val input = assets.open("creationList.json")
                    val json = StreamUtils.readText(input)
                    val gson = Gson()
                    val itemType = object : TypeToken<List<CreationListInfo>>() {}
                    val type = itemType.type
                    // This local list shadows the field. The field is set only from getAll below,
                    // so it reflects what the table holds after the insert.
                    val list: List<CreationListInfo> = gson.fromJson(json, type)
                    creationListInfoDao.inserts(list)
                } catch (e: Exception) {
                }
            }
            list = creationListInfoDao.getAll().toMutableList()
        }
        viewBinding.btnApplication.setOnClickListener(){
            // Hides the keyboard via llTypes before leaving, the same step that comes before every
            // template button.
            KeyboardUtils.hideSoftInput(viewBinding.llTypes)
            // Positions 0 to 7 map to the eight buttons in the order written here. For example,
            // with only five rows loaded, the buttons for positions 5, 6 and 7 return without
            // opening anything.
            CreationActivity.startActivity(this@ZCWAActivity, list.getOrNull(0) ?: return@setOnClickListener)
        }

        viewBinding.btnNotice.setOnClickListener(){
            KeyboardUtils.hideSoftInput(viewBinding.llTypes)
            CreationActivity.startActivity(this@ZCWAActivity, list.getOrNull(1) ?: return@setOnClickListener)
        }
        viewBinding.btnWorkSummary.setOnClickListener(){
            KeyboardUtils.hideSoftInput(viewBinding.llTypes)
            CreationActivity.startActivity(this@ZCWAActivity, list.getOrNull(2) ?: return@setOnClickListener)
        }
        viewBinding.btnWeeklyReport.setOnClickListener(){
            KeyboardUtils.hideSoftInput(viewBinding.llTypes)
            CreationActivity.startActivity(this@ZCWAActivity, list.getOrNull(3) ?: return@setOnClickListener)
        }
        viewBinding.btnSpeech.setOnClickListener(){
            KeyboardUtils.hideSoftInput(viewBinding.llTypes)
            CreationActivity.startActivity(this@ZCWAActivity, list.getOrNull(4) ?: return@setOnClickListener)
        }
        viewBinding.btnDutyReport.setOnClickListener(){
            KeyboardUtils.hideSoftInput(viewBinding.llTypes)
            CreationActivity.startActivity(this@ZCWAActivity, list.getOrNull(5) ?: return@setOnClickListener)
        }
        viewBinding.btnWorkEmail.setOnClickListener(){
            KeyboardUtils.hideSoftInput(viewBinding.llTypes)
            CreationActivity.startActivity(this@ZCWAActivity, list.getOrNull(6) ?: return@setOnClickListener)
        }
        viewBinding.btnPptOutline.setOnClickListener(){
            KeyboardUtils.hideSoftInput(viewBinding.llTypes)
            CreationActivity.startActivity(this@ZCWAActivity, list.getOrNull(7) ?: return@setOnClickListener)
        }
        viewBinding.btnCustom.setOnClickListener(){
            // 1 tells ZCWA2222Activity which header image to show.
            ZCWA2222Activity.startActivity(this@ZCWAActivity,1)
        }
    }

    override fun init() {
        initDates()

        viewBinding.btnBack.setOnClickListener() {
            finish()
        }
        // The keyboard is hidden on entry, and the window resizes rather than pans when the
        // keyboard does open.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        StatusBarUtils.setup(this)
        adControl.show(viewBinding.adContainer,this)

    }

    override fun isUserADControl(): Boolean {
        return true
    }


    override fun onDestroy() {
        // Runs after super.onDestroy, and any failure while hiding the keyboard is swallowed.
        super.onDestroy()
        try {
            KeyboardUtils.hideSoftInput(viewBinding.llTypes)
        } catch (_: Exception) {
        }
    }
    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_zcwa
    }
}
