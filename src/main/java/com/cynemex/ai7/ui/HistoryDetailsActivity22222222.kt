/*
 * Lists stored creation records so that each row can be expanded and its result text shared, saved
 * to a .txt file or copied. init reads the number extra, sets the title and creates the target
 * file. It then wires the adapter's child-click handlers and calls getData, which loads records
 * from the database on the lifecycle scope. Every child click first stores the tapped record's
 * result in data, which export, save and the clipboard copy all read. shareLayout is shown while a
 * permission check is pending and hidden on both pass and refuse.
 */
package com.cynemex.ai7.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.IntentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.MyApplication
import com.cynemex.ai7.database.DatabaseSingle
import com.cynemex.ai7.database.entity.CreationRecordInfo
import com.cynemex.ai7.databinding.ActivityHistoryDetailsBinding
import com.cynemex.ai7.ext.ensureWriteAndReadPermission
import com.cynemex.ai7.ext.toast
import com.cynemex.ai7.util.DateUtils
import com.cynemex.ai7.util.AppHelper
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class HistoryDetailsActivity22222222 : BaseActivity<ActivityHistoryDetailsBinding>() {
    /**
     * Target of save; init sets it, and save replaces it when the file no longer exists.
     */
    var file: File? = null
    /**
     * Taken from the EXTRA_DATA extra: 0 shows every record under a titled bar, while any other
     * value shows only the last record with an empty title.
     */
    var num = 0
    val adapter = RecyclerAdapter(R.layout.item_history_details)
    /**
     * Result text of the most recently tapped row; stays empty until a child click sets it.
     */
    private var data = ""
    /**
     * Keyed by adapter position; a missing key counts as collapsed.
     */
    var expandStates = hashMapOf<Int, Boolean>()// 收起和张开
    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_history_details
    }

    /**
     * 导出创作记录
     */
     fun export() {
        // Builds a text-share intent from data, so the text must already be set by the child-click
        // handler.
        startActivity(
            IntentUtils.getShareTextIntent(
                data
            )
        )
    }

     private fun getData() {
        // The DAO query runs in a coroutine tied to the activity's lifecycle, so the work ends
        // when the activity is destroyed.
        lifecycleScope.launch {
            val records =
                DatabaseSingle.getInstance().getDb().creationRecordInfoDao().getInfoInTypeAll(
                    88888888L
                )

            if (records.isNotEmpty()) {
                viewBinding.emptyView.visibility = View.GONE
                viewBinding.recyclerView.visibility = View.VISIBLE

                // For example, with five records and num 2, only the fifth record in the query's
                // order is passed to the adapter.
                if (num == 0) {
                    adapter.setNewData(records.toMutableList())
                } else {
                    val mutableList = records.toMutableList()
                    val lastOnly = mutableListOf<CreationRecordInfo>()
                    lastOnly.add(mutableList[mutableList.size - 1])

                    adapter.setNewData(lastOnly.toMutableList())
                }

            } else {
                viewBinding.emptyView.visibility = View.VISIBLE
                viewBinding.recyclerView.visibility = View.GONE
            }

        }

    }


     fun save(): String? {
        // A new timestamp-named .txt file is created only when the current one has gone missing.
        if (!file!!.exists()) {
            file = AppHelper.createFile(this, ".txt", "_" + System.currentTimeMillis())
        }
        try {
            val parentFile = this.file!!.parentFile
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs() && parentFile.exists()) {
                parentFile.delete()
            }
            // FileOutputStream truncates the file. On an IOException no path is returned.
            FileOutputStream(file).use { it.write(this.data.toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        // The absolute path is returned so the caller can show it in the success toast.
        return file!!.absolutePath
    }
    override fun init() {
        // Falls back to 0 when the extra is absent, as with the one-argument startActivity.
        num=intent.getIntExtra("EXTRA_DATA",0)
        if(num==0){
            getCustomTitle("历史记录")
        }else{
            getCustomTitle("")
        }
        // One file is created per launch, and later saves overwrite this same file.
        file = AppHelper.createFile(this, ".txt", "_" + System.currentTimeMillis())
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = adapter
        // BaseQuickAdapter delivers child clicks only for view IDs registered here.
        adapter.addChildClickViewIds(R.id.ivExport, R.id.ivSave, R.id.ivCopy)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            data = (adapter.data[position] as CreationRecordInfo).result
            if (view.id == R.id.ivExport) {
                viewBinding.shareLayout.visibility = View.VISIBLE
                ensureWriteAndReadPermission(
                    pass = {
                        export()
                        viewBinding.shareLayout.visibility = View.GONE
                    }, refuse = {
                        viewBinding.shareLayout.visibility = View.GONE
                    })
            } else if (view.id == R.id.ivSave) {
                viewBinding.shareLayout.visibility = View.VISIBLE
                ensureWriteAndReadPermission(pass = {
                    val path = save()
                    toast(this, if (path != null) "保存成功，路径为：$path" else "保存失败")
                    viewBinding.shareLayout.visibility = View.GONE
                }, refuse = {
                    viewBinding.shareLayout.visibility = View.GONE
                })
            } else if (view.id == R.id.ivCopy) {
                AppHelper.copyToClipboard(this, data)
                toast(this, "复制成功")
            }
        }
        // Runs after the adapter is attached, so the loaded records are bound straight to the
        // list.
        getData()
    }

    companion object {
        /**
         * No extra is put in the intent, so num becomes 0 and the full history is shown.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, HistoryDetailsActivity22222222::class.java)
            context.startActivity(intent)
        }

        fun startActivity(context: Context, num: Int) {
            val intent = Intent(context, HistoryDetailsActivity22222222::class.java)
            intent.putExtra("EXTRA_DATA", num) // 将数字放入 Intent
            context.startActivity(intent)
        }
    }


    inner class RecyclerAdapter(layoutResId: Int) :
        BaseQuickAdapter<CreationRecordInfo, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: CreationRecordInfo) {
            // Every occurrence of the SENDZDYCREATE_ marker is removed, both for the shown title
            // and for the icon lookup.
            holder.setText(R.id.tvTitle, item.title.replace("SENDZDYCREATE_", ""))

            holder.setImageResource(
                R.id.imgs, MyApplication.getInstance()
                    .getIconRes((item.title.replace("SENDZDYCREATE_", "")))
            )
            // Both the record and the current time are formatted as yyyy-MM-dd strings, so
            // isSameDay compares calendar days rather than elapsed milliseconds.
            try {
                val recordDay = DateUtils.format(DateUtils.toDate(item.time), "yyyy-MM-dd")
                val today = DateUtils.format(
                    DateUtils.toDate(System.currentTimeMillis()),
                    "yyyy-MM-dd"
                )
                // A record from today gets AppHelper.formatTodayTime with its HH:mm text, while an
                // older one shows MM-dd HH:mm, such as 03-07 14:05.
                if (DateUtils.isSameDay(today, recordDay)) {
                    holder.setText(
                        R.id.tvTime,
                        AppHelper.formatTodayTime(
                            item.time,
                            DateUtils.format(
                                Date(item.time),
                                "HH:mm"
                            )
                        )
                    )
                } else {
                    holder.setText(
                        R.id.tvTime,
                        DateUtils.format(DateUtils.toDate(item.time), "MM-dd HH:mm")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Every literal "null" in the sent data is shown as 未填.
            holder.setText(R.id.tvContentTitle, item.sendData.replace("null", "（未填）"))
            holder.setText(R.id.tvContent, item.result)

            val llRootLayout = holder.getView<LinearLayout>(R.id.llRootLayout)
            llRootLayout.setOnClickListener {
                // The first tap on a row sets its flag to true, and each later tap flips it.
                // Redrawing the row through notifyItemChanged reruns convert, which applies the
                // new state.
                if (expandStates[getItemPosition(item)] == null) {
                    expandStates[getItemPosition(item)] = true
                } else {
                    expandStates[getItemPosition(item)] = !expandStates[getItemPosition(item)]!!
                }
                notifyItemChanged(getItemPosition(item))

            }
            val iv = holder.getView<ImageView>(R.id.imgarrow)
            // A true flag shows linSelectedVisible with the down arrow; a false or missing flag
            // hides it and shows the right arrow.
            if (expandStates[getItemPosition(item)] != null) {
                holder.getView<LinearLayout>(R.id.linSelectedVisible).visibility = if (expandStates[getItemPosition(item)]!!) View.VISIBLE else View.GONE
                iv.setImageResource(if (expandStates[getItemPosition(item)]!!) R.mipmap.downarrow else R.mipmap.arrowright_icon)
            } else {
                holder.getView<LinearLayout>(R.id.linSelectedVisible).visibility = View.GONE
                iv.setImageResource(R.mipmap.arrowright_icon)
            }


        }

    }

}
