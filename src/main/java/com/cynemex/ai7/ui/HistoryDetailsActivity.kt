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
import com.blankj.utilcode.util.j_2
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
import com.cynemex.ai7.util.c_2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.launch
import m1.d_2

class HistoryDetailsActivity : BaseActivity<ActivityHistoryDetailsBinding>() {

    companion object {
        fun startActivity(context: Context, info: CreationListInfo) {
            val intent = Intent(context, HistoryDetailsActivity::class.java)
            intent.putExtra("EXTRA_DATA", info)
            context.startActivity(intent)
        }
    }
    lateinit var info: CreationListInfo
    var file: File? = null
    internal val adapter = RecyclerAdapter(R.layout.item_history_details)
    private var data = ""
    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_history_details

    override fun init() {
        // Throws if the extra is absent, so this screen must be opened through startActivity in
        // the companion.
        info = intent.getParcelableExtra("EXTRA_DATA")!!
        file = d_2.e(this, ".txt", info.title)
        getCustomTitle("${info.title}历史记录")
        viewBinding.c.setOnClickListener {
            val intent = Intent(this, CreationActivity::class.java)
            intent.putExtra("EXTRA_DATA", info)
            myCreationActivityLauncher.launch(intent)
            finish()
        }
        viewBinding.b.layoutManager = LinearLayoutManager(this)
        viewBinding.b.adapter = adapter
        adapter.addChildClickViewIds(R.id.ivExport, R.id.ivSave, R.id.ivCopy)
        adapter.setOnItemChildClickListener { adapter, view, i ->
            data = (adapter.data[i] as CreationRecordInfo).result
            if (view.id == R.id.ivExport) {
                // The d view stays visible until the permission request succeeds or fails, and is
                // hidden in both cases.
                viewBinding.d.setVisibility(View.VISIBLE)
                ensureWriteAndReadPermission(this, successes = {
                    export()
                    viewBinding.d.setVisibility(View.GONE)
                }, failcallbacks = {
                    viewBinding.d.setVisibility(View.GONE)
                })
            } else if (view.id == R.id.ivSave) {
                viewBinding.d.setVisibility(View.VISIBLE)
                ensureWriteAndReadPermission(this, successes = {
                    val filepath = save()
                    toast(this,"保存成功，路径为：$filepath")
                    viewBinding.d.setVisibility(View.GONE)
                }, failcallbacks = {
                    viewBinding.d.setVisibility(View.GONE)
                })
            } else if (view.id == R.id.ivCopy) {
                d_2.a(this, data)
                toast(this,"复制成功")
            }
        }
        getData()
    }

    /**
     * Registered as a property initializer so it exists before the activity starts; the list is
     * reloaded whenever the launched screen returns.
     */
    private val myCreationActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        getData()
    }

    inner class RecyclerAdapter(layoutResId: Int): BaseQuickAdapter<CreationRecordInfo, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: CreationRecordInfo) {
            holder.setText(R.id.tvTitle, item.title)
            holder.setImageResource(R.id.imgs, MyApplication.b().c(item.title))
            try {
                val nowdata = c_2.a(c_2.c(item.time), "yyyy-MM-dd")
                //当天的记录只显示时分
                if (c_2.b(c_2.a(c_2.c(System.currentTimeMillis()), "yyyy-MM-dd"), nowdata)){
                    holder.setText(R.id.tvTime, d_2.k(item.time, c_2.a(Date(item.time), "HH:mm")))
                }else{
                    holder.setText(R.id.tvTime, c_2.a(c_2.c(item.time), "MM-dd HH:mm"))
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            // Every literal "null" in the text is replaced, case-sensitively, including inside
            // longer words.
            holder.setText(R.id.tvContentTitle, item.sendData.replace("null", "（未填）", false))
            holder.setText(R.id.tvContent, item.result)
            holder.getView<ImageView>(R.id.imgarrow).setVisibility(View.GONE)
            holder.getView<LinearLayout>(R.id.linSelectedVisible).setVisibility(View.VISIBLE)
        }
    }

    internal fun export() {
        val shareIntent = j_2.b(data)
        startActivity(shareIntent)
    }

    private fun getData() {
        lifecycleScope.launch {
            val list = DatabaseSingle.getInstance().db.creationRecordInfoDao().getInfoInTypeAll(info.id)
            // An empty result shows a and hides b; otherwise the adapter gets a mutable copy of
            // the list.
            if (list.isNotEmpty()){
                viewBinding.a.setVisibility(View.GONE)
                viewBinding.b.setVisibility(View.VISIBLE)
                adapter.setNewData(list.toMutableList())
            }else{
                viewBinding.a.setVisibility(View.VISIBLE)
                viewBinding.b.setVisibility(View.GONE)
            }
        }
    }

    internal fun save(): String {
        // Recreates the target when it has been removed since init.
        if (!file!!.exists()){
            file = d_2.e(this, ".txt", info.title)
        }
        try {
            val parentFile: File? = file!!.parentFile
            if (parentFile != null && !parentFile.exists()) {
                if (!parentFile.mkdirs() && parentFile.exists()) {
                    parentFile.delete()
                }
            }
            // FileOutputStream opens without append, so each save replaces the file's previous
            // contents with only this item's result.
            val out = FileOutputStream(file)
            val writer = data.toByteArray()
            out.write(writer)
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // An IOException is only printed, so this path is returned and shown in the toast even
        // when the write failed.
        return file!!.absolutePath
    }
}
