/*
 * Lists the stored creation records for the one CreationListInfo passed in the launching intent,
 * and lets the user share, save or copy each record's result text. init reads that extra, prepares
 * a target text file, wires the list adapter and its child-click handler, then calls getData to
 * query the database and switch between the empty view and the list. Every child click first
 * stores the clicked record's result in the shared data field, which export, save and the
 * clipboard copy then read. save writes that text into file and recreates the file if it no longer
 * exists on disk.
 */
package com.cynemex.ai7.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.IntentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.MyApplication
import com.cynemex.ai7.database.DatabaseSingle
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.database.entity.CreationRecordInfo
import com.cynemex.ai7.databinding.ActivityHistoryDetailsBinding
import com.cynemex.ai7.ext.ensureWriteAndReadPermission
import com.cynemex.ai7.ext.toast
import com.cynemex.ai7.util.DateUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.launch
import com.cynemex.ai7.util.AppHelper

class HistoryDetailsActivity : BaseActivity<ActivityHistoryDetailsBinding>() {

    companion object {
        /**
         * init reads info back under the same "EXTRA_DATA" key with getParcelableExtra, and the !!
         * there throws if the activity is started without it.
         */
        fun startActivity(context: Context, info: CreationListInfo) {
            val intent = Intent(context, HistoryDetailsActivity::class.java)
            intent.putExtra("EXTRA_DATA", info)
            context.startActivity(intent)
        }
    }
    lateinit var info: CreationListInfo
    /**
     * Target of save; set in init, and replaced by save when the file no longer exists.
     */
    var file: File? = null
    internal val adapter = RecyclerAdapter(R.layout.item_history_details)
    /**
     * Holds the result of the most recently clicked row, so export, save and copy always act on
     * that row.
     */
    private var data = ""
    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_history_details

    override fun init() {
        info = intent.getParcelableExtra("EXTRA_DATA")!!
        // Repeated saves reuse this one path, and because save opens FileOutputStream without
        // append, each save replaces the earlier contents.
        file = AppHelper.createFile(this, ".txt", info.title)
        getCustomTitle("${info.title}历史记录")
        viewBinding.btnCreateAgain.setOnClickListener {
            val intent = Intent(this, CreationActivity::class.java)
            intent.putExtra("EXTRA_DATA", info)
            myCreationActivityLauncher.launch(intent)
            finish()
        }
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = adapter
        // Only these three child views reach the listener below; taps elsewhere in a row do
        // nothing here.
        adapter.addChildClickViewIds(R.id.ivExport, R.id.ivSave, R.id.ivCopy)
        adapter.setOnItemChildClickListener { adapter, view, i ->
            data = (adapter.data[i] as CreationRecordInfo).result
            if (view.id == R.id.ivExport) {
                // The share overlay stays visible until the permission request succeeds or fails, and is
                // hidden in both cases.
                viewBinding.shareLayout.setVisibility(View.VISIBLE)
                ensureWriteAndReadPermission(pass = {
                    export()
                    viewBinding.shareLayout.setVisibility(View.GONE)
                }, refuse = {
                    viewBinding.shareLayout.setVisibility(View.GONE)
                })
            } else if (view.id == R.id.ivSave) {
                viewBinding.shareLayout.setVisibility(View.VISIBLE)
                ensureWriteAndReadPermission(pass = {
                    val filepath = save()
                    toast(this, if (filepath != null) "保存成功，路径为：$filepath" else "保存失败")
                    viewBinding.shareLayout.setVisibility(View.GONE)
                }, refuse = {
                    viewBinding.shareLayout.setVisibility(View.GONE)
                })
            } else if (view.id == R.id.ivCopy) {
                AppHelper.copyToClipboard(this, data)
                toast(this,"复制成功")
            }
        }
        getData()
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires; the callback reloads the list whatever the result code.
     */
    private val myCreationActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        getData()
    }

    inner class RecyclerAdapter(layoutResId: Int): BaseQuickAdapter<CreationRecordInfo, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: CreationRecordInfo) {
            holder.setText(R.id.tvTitle, item.title)
            holder.setImageResource(R.id.imgs, MyApplication.getInstance().getIconRes(item.title))
            try {
                // A record from today gets its HH:mm text, such as "09:05", passed through
                // formatTodayTime, while an older record shows month-day plus time. If parsing
                // throws, the error is only printed and tvTime keeps whatever text the recycled
                // holder last had.
                val recordDay = DateUtils.format(DateUtils.toDate(item.time), "yyyy-MM-dd")
                //当天的记录只显示时分
                if (DateUtils.isSameDay(DateUtils.format(DateUtils.toDate(System.currentTimeMillis()), "yyyy-MM-dd"), recordDay)){
                    holder.setText(R.id.tvTime, AppHelper.formatTodayTime(item.time, DateUtils.format(Date(item.time), "HH:mm")))
                }else{
                    holder.setText(R.id.tvTime, DateUtils.format(DateUtils.toDate(item.time), "MM-dd HH:mm"))
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            // Every literal "null" in sendData is replaced with the placeholder, case-sensitively,
            // including inside longer words.
            holder.setText(R.id.tvContentTitle, item.sendData.replace("null", "（未填）", false))
            holder.setText(R.id.tvContent, item.result)
            // Every row hides the arrow and forces linSelectedVisible visible, whatever its
            // earlier state.
            holder.getView<ImageView>(R.id.imgarrow).setVisibility(View.GONE)
            holder.getView<LinearLayout>(R.id.linSelectedVisible).setVisibility(View.VISIBLE)
        }
    }

    internal fun export() {
        // Shares the text from the last clicked row through startActivity.
        val shareIntent = IntentUtils.getShareTextIntent(data)
        startActivity(shareIntent)
    }

    private fun getData() {
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the coroutine is cancelled when the activity is
            // destroyed.
            val list = DatabaseSingle.getInstance().db.creationRecordInfoDao().getInfoInTypeAll(info.id)
            // An empty result shows the empty view and hides the list; otherwise the adapter gets a mutable copy of
            // the list.
            if (list.isNotEmpty()){
                viewBinding.emptyView.setVisibility(View.GONE)
                viewBinding.recyclerView.setVisibility(View.VISIBLE)
                adapter.setNewData(list.toMutableList())
            }else{
                // On an empty result the adapter keeps any earlier items; they are only hidden.
                viewBinding.emptyView.setVisibility(View.VISIBLE)
                viewBinding.recyclerView.setVisibility(View.GONE)
            }
        }
    }

    internal fun save(): String? {
        // The !! relies on init having set file before save runs.
        if (!file!!.exists()){
            file = AppHelper.createFile(this, ".txt", info.title)
        }
        try {
            val parentFile: File? = file!!.parentFile
            if (parentFile != null && !parentFile.exists()) {
                if (!parentFile.mkdirs() && parentFile.exists()) {
                    parentFile.delete()
                }
            }
            // use closes the stream even when the write throws, and toByteArray encodes as UTF-8.
            // An unopenable path raises FileNotFoundException, an IOException, so save returns
            // null.
            FileOutputStream(file).use { it.write(data.toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        // Reached only when the write succeeded.
        return file!!.absolutePath
    }
}
