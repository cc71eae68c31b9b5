/*
 * Loads the history list from the creation-list dao in lifecycleScope and fills a
 * BaseQuickAdapter; an empty result shows emptyView. Because isUserEvent() returns true,
 * BaseActivity registers this screen with EventBus, and every RefreshHistoryEventBus reloads the
 * list. Tapping a row passes its CreationListInfo to HistoryDetailsActivity.
 */
package com.cynemex.ai7.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynemex.ai7.MyApplication
import com.cynemex.ai7.database.DatabaseSingle
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.databinding.ActivityHistoryRecordBinding
import com.cynemex.ai7.entity.RefreshHistoryEventBus
import com.cynemex.ai7.util.DateUtils
import com.hcbxiezuozhuania.zhinen.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The creation types that have results, newest first; each opens its records.
 */
class HistoryRecordActivity : BaseActivity<ActivityHistoryRecordBinding>() {
    private val adapter = object : BaseQuickAdapter<CreationListInfo, BaseViewHolder>(R.layout.item_history_details) {
        override fun convert(holder: BaseViewHolder, item: CreationListInfo) {
            holder.setText(R.id.tvTitle, item.title)
            // The application picks the icon from the item's title.
            holder.setImageResource(R.id.imgs, MyApplication.getInstance().getIconRes(item.title))
            // historyTime is read as epoch milliseconds and shown as year-month-day hour:minute in
            // the device locale.
            holder.setText(R.id.tvTime, DateUtils.format(DateUtils.toDate(item.historyTime), "yyyy-MM-dd HH:mm"))
            holder.setText(R.id.tvContentTitle, item.messageContent)
            // Hides the selection area, which this list does not use.
            holder.setGone(R.id.linSelectedVisible, true)
        }
    }

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_history_record

    override fun isUserEvent() = true

    override fun init() {
        getCustomTitle("历史记录")
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = adapter
        // position indexes adapter.data, the list from the latest getData().
        adapter.setOnItemClickListener { _, _, position -> HistoryDetailsActivity.startActivity(this, adapter.data[position]) }
        getData()
    }

    /**
     * Runs on the main thread, so getData() starts its coroutine from the UI thread whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshHistoryEventBus) {
        getData()
    }

    private fun getData() {
        lifecycleScope.launch {
            // Runs inside the lifecycleScope coroutine, which is cancelled when the activity is
            // destroyed.
            val list = DatabaseSingle.getInstance().db.creationListInfoDao().getHistoryAll()
            viewBinding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            // Replaces the whole list; the adapter takes a MutableList, hence the copy.
            adapter.setNewData(list.toMutableList())
        }
    }
}
