/*
 * Shows a writing form described by the CreationListInfo passed in the intent, and turns the
 * user's answers into one prompt string for CreationResultActivity. Each row of the list writes
 * its answer into sendRecordData, under the row's itemType joined to its title. For choice rows
 * the answer is the picked position; for text rows it is the raw text. After every text change,
 * setStatus decides whether the commit button is live. A tap then checks the input, builds
 * sendData and goes through login, usage and payment checks. When the config flag is on, the text
 * answers are then audited one at a time before the result screen opens. mFlagTab blocks repeat
 * taps while an audit chain is running.
 */
package com.cynemex.ai7.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.databinding.ActivityCreationBinding
import com.cynemex.ai7.dialog.DialogTipAiSingle
import com.cynemex.ai7.dialog.PublicDialog
import com.cynemex.ai7.entity.CreationContentInfo
import com.cynemex.ai7.entity.EventRefresh
import com.cynemex.ai7.entity.IDialogCallBack
import com.cynemex.ai7.ext.ensureUsePay
import com.cynemex.ai7.ext.getAiUseCount
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.ai.AiInterface
import com.cynemex.ai7.net.constants.SysConfigEnum
import com.cynemex.ai7.view.RecyclerSpaceItemDecoration
import com.cynemex.ai7.util.DpUtils
import com.cynemex.ai7.util.OneKeyLoginUtils
import com.cynemex.ai7.util.CommonUtils
import com.cynemex.ai7.util.StatusBarUtils
import okhttp3.Call
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigInteger

/**
 * Reads its form definition from the intent in init, so it must be opened through the companion
 * startActivity, which supplies that extra.
 */
class CreationActivity : BaseActivity<ActivityCreationBinding>() {
    /**
     * Set once in init from the intent extra; every validation method and setStatus read it, so
     * none of them may run before init.
     */
    lateinit var info: CreationListInfo

    companion object {
        /**
         * Puts info under "EXTRA_DATA", the key init reads back with !!, so opening this screen
         * without the extra crashes in init.
         */
        fun startActivity(context: Context, info: CreationListInfo) {
            val intent = Intent(context, CreationActivity::class.java)
            intent.putExtra("EXTRA_DATA", info)
            context.startActivity(intent)
        }
    }

    /**
     * Binds three row layouts: 1 is a grid of options, 2 is a text box with a clear button and
     * counter, 3 is a single text box. Every row stores its answer under the key itemType+title,
     * so itemType 3 with title "字数" uses the key "3字数". Two rows with the same type and title
     * would share one entry.
     */
    inner class RecyclerAdapter(data: MutableList<CreationContentInfo>) : BaseMultiItemQuickAdapter<CreationContentInfo, BaseViewHolder>(data) {
        @SuppressLint("ClickableViewAccessibility")
        override fun convert(helper: BaseViewHolder, item: CreationContentInfo) {
            when (helper.itemViewType) {
                1 -> {
                    helper.setText(R.id.tvTitle, item.title)
                    helper.setGone(R.id.tvNotNull, !item.notNull)

                    // Serves as both the grid's column count and the span given to the spacing
                    // decoration, so the two stay in step.
                    val spanCount = item.spanCount
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    val optionAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_creation_select) {
                        override fun convert(holder: BaseViewHolder, str: String) {
                            holder.setText(R.id.tvName, str)

                            // The stored value is an option position saved as a string. init seeds
                            // "0" for every choice row, so the first option shows as checked until
                            // the user taps another.
                            val selectedPosition = sendRecordData["${item.itemType}${item.title}"]?.toInt()
                            val isSelected = selectedPosition == holder.layoutPosition

                            holder.setTextColor(R.id.tvName, Color.parseColor(if (isSelected) "#2978FF" else "#999999"))
                            holder.setImageResource(R.id.imgCheckbox, if (isSelected) R.mipmap.checkbox_s_adapter else R.mipmap.checkbox_n_adapter)
                        }
                    }
                    val gridLayoutManager = GridLayoutManager(context, spanCount)
                    recyclerView.setLayoutManager(gridLayoutManager)
                    // Only index 0 is removed, which works because this bind adds exactly one
                    // decoration per inner list.
                    if (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0) // a reused row already has its spacing
                    recyclerView.addItemDecoration(RecyclerSpaceItemDecoration(spanCount, DpUtils.dp(context, 6f), DpUtils.dp(context, 8f))) // 添加间距
                    recyclerView.setAdapter(optionAdapter)
                    val options = item.data?.toMutableList()
                    optionAdapter.setNewData(options)
                    // Saves the tapped position and redraws the whole inner list so the old option
                    // loses its check mark. Choice rows never affect setStatus, so the button
                    // state is not rechecked here.
                    optionAdapter.setOnItemClickListener { adapter, view, position ->
                        sendRecordData["${item.itemType}${item.title}"] = position.toString()
                        adapter.notifyDataSetChanged() // 刷新
                    }
                }

                2 -> {
                    helper.setGone(R.id.llClear, !item.showClearTextType2)
                    helper.setGone(R.id.tvNum, !item.showNumType2)

                    helper.setText(R.id.tvTitle, item.title)
                    helper.setGone(R.id.tvNotNull, !item.notNull)

                    val editText = helper.getView<EditText>(R.id.edittext)
                    editText.hint = item.inputPrompt
                    // Setting the text to "" also fires the current watcher, which records the
                    // empty answer and calls setStatus; the icon and colour reset here match what
                    // the watcher would set.
                    helper.getView<View>(R.id.llClear).setOnClickListener {
                        editText.setText("")
                        helper.setImageResource(R.id.llClearImgSet, R.mipmap.qcwbs_n)
                        helper.setTextColor(R.id.llClearTextSet, Color.parseColor("#999999"))
                    }

                    // 输入框内滑动时阻止父布局拦截触摸事件
                    editText.setOnTouchListener { v, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            editText.parent.requestDisallowInterceptTouchEvent(true)
                        } else if (MotionEvent.ACTION_UP == event.action) {
                            editText.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        // Returning false lets the EditText still handle the touch itself; the
                        // listener only stops the outer list from taking over the scroll.
                        false
                    }

                    // A reused row still holds the watcher of the item it showed before.
                    (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
                    // Kept in the view's tag so the next bind of this recycled view can find and
                    // remove it before adding its own.
                    editText.tag = object : TextWatcher {
                        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                        override fun afterTextChanged(editable: Editable) {
                            // With the counter shown, text is cut to maxType2. For example, with a
                            // max of 500, pasting 520 characters deletes positions 500 to 520 and
                            // the counter reads 500/500. With the counter hidden, a maxType2 of -1
                            // means no cut.
                            if (item.showNumType2) {
                                if (editable.length > item.maxType2) {
                                    editable.delete(item.maxType2, editable.length)
                                }
                                helper.setText(R.id.tvNum, "" + editable.length + "/" + item.maxType2)
                            } else {
                                if (item.maxType2 != -1) {
                                    if (editable.length > item.maxType2) {
                                        editable.delete(item.maxType2, editable.length)
                                    }
                                }
                            }
                            // Trimming makes whitespace-only text count as empty for the clear
                            // button's look. The stored answer below stays untrimmed, so spaces
                            // alone still satisfy isInputComplete.
                            if (TextUtils.isEmpty(editable.trim().toString())) {
                                helper.setImageResource(R.id.llClearImgSet, R.mipmap.qcwbs_n)
                                helper.setTextColor(R.id.llClearTextSet, Color.parseColor("#999999"))
                            } else {
                                helper.setImageResource(R.id.llClearImgSet, R.mipmap.qcwbs)
                                helper.setTextColor(R.id.llClearTextSet, Color.parseColor("#2978FF"))
                            }

                            sendRecordData["${item.itemType}${item.title}"] = editable.toString()
                            // Runs after every edit so the commit button follows the
                            // required-field and word-count rules live.
                            setStatus()
                        }
                    }.also { editText.addTextChangedListener(it) }

                    if (item.showNumType2) {
                        helper.setText(R.id.tvNum, "0/" + item.maxType2)
                    }
                }

                3 -> {
                    helper.setText(R.id.tvTitle, item.title)
                    helper.setGone(R.id.tvNotNull, !item.notNull)
                    // For the page-count row, tvNum becomes a fixed unit label instead of a
                    // character counter.
                    if (item.title == "PPT页数") {
                        helper.setGone(R.id.tvNum, false)
                        helper.setText(R.id.tvNum, "页")
                        helper.setTextColor(R.id.tvNum, Color.parseColor("#333333"))
                    } else {
                        helper.setGone(R.id.tvNum, !item.showNumType3)
                    }

                    val editText = helper.getView<EditText>(R.id.edittext)
                    editText.hint = item.inputPrompt

                    // These two rows get a number keyboard; the "字数" answer is later parsed as a
                    // number by setStatus and the commit handler.
                    if (item.title == "字数" || item.title == "PPT页数") {
                        editText.inputType = InputType.TYPE_CLASS_NUMBER // 只能输入数字
                    }

                    if (item.showNumType3) {
                        // The counter is taken from the EditText's current content when the row is
                        // bound.
                        helper.setText(R.id.tvNum, editText.text.toString().length.toString() + "/" + item.maxType3)
                    }

                    // A reused row still holds the watcher of the item it showed before.
                    (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
                    editText.tag = object : TextWatcher {
                        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                        override fun afterTextChanged(editable: Editable) {
                            // Same cutting rule as the type-2 watcher, using maxType3: it cuts
                            // when the counter is shown or when maxType3 is not -1.
                            if (item.showNumType3) {
                                if (editable.length > item.maxType3) {
                                    editable.delete(item.maxType3, editable.length)
                                }
                                helper.setText(R.id.tvNum, "" + editable.length + "/" + item.maxType3)
                            } else {
                                if (item.maxType3 != -1) {
                                    if (editable.length > item.maxType3) {
                                        editable.delete(item.maxType3, editable.length)
                                    }
                                }
                            }
                            sendRecordData["${item.itemType}${item.title}"] = editable.toString()
                            setStatus()
                        }
                    }.also { editText.addTextChangedListener(it) }
                }
            }
        }

        /**
         * Maps itemType 1, 2 and 3 to their layouts; convert handles only these three values.
         */
        init { // 注册
            addItemType(1, R.layout.item_creation1)
            addItemType(2, R.layout.item_creation2)
            addItemType(3, R.layout.item_creation3)
        }
    }

    private val adapter = RecyclerAdapter(ArrayList())
    /**
     * LinkedHashMap keeps keys in insertion order, with the seeded choice keys first. Values are
     * position strings for choice rows and raw text for the other rows.
     */
    var sendRecordData: MutableMap<String, String> = LinkedHashMap()
    /**
     * getIdentifier returns 0 when no drawable of that name exists in this package.
     */
    private fun getImageResourceId(name: String): Int {// 通过资源名动态获取资源ID
        return resources.getIdentifier(name, "drawable", packageName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(eventRefresh: EventRefresh?) { // 收到通知
        // Any non-null EventRefresh closes this screen.
        if (eventRefresh != null) {
            finish()
        }
    }

    override fun init() {
        // Keeps the keyboard hidden on entry and resizes the layout when it opens, so the lower
        // rows and the button can still be reached.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        StatusBarUtils.setup(this)

        info = intent.getParcelableExtra<CreationListInfo>("EXTRA_DATA")!!
        getCustomTitle(info.title)
        viewBinding.ivBackground.setImageResource(getImageResourceId(info.backImage)) // 背景
        // Seeding must happen before setNewData so the first bind already finds a selection for
        // each choice row.
        for (choice in info.content.filter { data: CreationContentInfo -> data.itemType == 1 }) {
            sendRecordData.put("" + choice.itemType + choice.title, "0")
        }
        viewBinding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        viewBinding.recyclerView.setAdapter(adapter)
        adapter.setNewData(info.content.toMutableList())

        adControl.show(viewBinding.adContainer, this) // 广告

        // Sets the button's first state. With no required text rows and no word-count row, the
        // button starts enabled.
        setStatus()
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_creation
    }

    override fun isUserEvent(): Boolean {// 使用EventBus
        return true
    }

    override fun isUserADControl(): Boolean {// 启用广告
        return true
    }

    private fun isInputLengthValid(): Boolean {// 输入验证
        // Keeps only non-choice rows where at least one min/max pair has both values above 0. The
        // type-3 range is checked first, and the continue skips the type-2 check once it passes.
        // Empty answers are skipped, so optional blank fields pass. Example: min 5, max 200 and a
        // 3-character answer shows the toast and returns false.
        for (data in info.content.filter { data: CreationContentInfo -> data.itemType != 1 && !((data.minType3 <= 0 || data.maxType3 <= 0) && (data.minType2 <= 0 || data.maxType2 <= 0)) }) {
            val text = sendRecordData["" + data.itemType + data.title]
            if (!text.isNullOrEmpty() && data.minType3 > 0 && data.maxType3 > 0) {
                if (text.length in data.minType3..data.maxType3) {
                    continue
                } else {
                    ToastUtils.showShort(data.title + "字数应该在" + data.minType3 + "~" + data.maxType3 + "之间")
                    return false
                }
            }

            if (!text.isNullOrEmpty() && data.minType2 > 0 && data.maxType2 > 0) {
                if (text.length in data.minType2..data.maxType2) {
                    continue
                } else {
                    ToastUtils.showShort(data.title + "字数应该在" + data.minType2 + "~" + data.maxType2 + "之间")
                    return false
                }
            }
        }
        return true
    }

    private fun setClickCommit() {
        // Set again each time setStatus finds the form valid, replacing the earlier listener.
        viewBinding.btnCommit.setOnClickListener { v: View? ->
            if (mFlagTab) return@setOnClickListener
            var flag = false
            if (!isInputComplete()) {
                ToastUtils.showShort("请把必填项填写完整！")
            } else if (isInputLengthValid()) {
                // Repeats setStatus's word-count limit. Text that is not a number counts as zero,
                // and BigInteger keeps a long digit string such as "99999999999" from overflowing
                // before it is compared with 1000.
                val wordCountItems = info.content.filter { data: CreationContentInfo -> data.itemType != 1 && data.title == "字数" }
                var wordCountItem: CreationContentInfo? = null
                if (wordCountItems.isNotEmpty()) {
                    wordCountItem = wordCountItems.first()
                }
                if (wordCountItem != null && sendRecordData["" + wordCountItem.itemType + wordCountItem.title] != null) {
                    if ((sendRecordData["" + wordCountItem.itemType + wordCountItem.title]!!.toBigIntegerOrNull() ?: BigInteger.ZERO) > BigInteger.valueOf(1000)) {
                        ToastUtils.showShort("要求字数不能大于1000！")
                        return@setOnClickListener
                    }
                }
                // Starts the prompt with a lead-in chosen by the form title; the other titles are
                // placed into a generic lead-in.
                sendData = when (info.title) {
                    "写申请" -> {
                        "请帮我生成一个申请，"
                    }

                    "写通知" -> {
                        "请帮我生成一个通知，"
                    }

                    else -> {
                        "请帮我生成一个" + info.title + '，'
                    }
                }
                // Adds "title为value，" for each answered row, in content order. A choice row turns
                // its stored position into the option text; any exception in that lookup only
                // skips the row.
                for (creationContentInfo in info.content) {
                    try {
                        if (creationContentInfo.itemType == 1) {
                            var selectedText: String? = null
                            val selectedPosition = sendRecordData["" + creationContentInfo.itemType + creationContentInfo.title]
                            if (selectedPosition != null) {
                                val options: List<String>? = creationContentInfo.data
                                if (options != null) {
                                    selectedText = options[selectedPosition.toInt()]
                                }
                            }
                            if (TextUtils.isEmpty(selectedText)) continue
                            sendData += creationContentInfo.title + "为" + selectedText + "，"
                        } else {
                            val inputText = sendRecordData["" + creationContentInfo.itemType + creationContentInfo.title]
                            if (TextUtils.isEmpty(inputText)) continue
                            sendData += creationContentInfo.title + "为" + inputText + "，"
                        }
                        flag = true // 至少添加了1内容
                    } catch (e: Exception) {
                    }
                }
                // Drops the trailing full-width comma only when at least one row was added;
                // otherwise the lead-in's own comma stays. The replace then swaps one specific
                // lead-in for a longer one.
                if (flag) {
                    sendData = sendData.substring(0, sendData.length - 1)
                    sendData = sendData.replace("请帮我生成一个种草文案", "请帮我生成一个小红书种草文案", false)
                }
                // A user who is not logged in only gets the login prompt and nothing is submitted,
                // so they must tap again after logging in.
                if (!CacheUtils.isLogin()) {
                    val publicDialog = PublicDialog.newInstance(7)
                    publicDialog.setCallback(object : IDialogCallBack {
                        override fun ok(txt: String) {
                            if (CommonUtils.isOneKeyLogin()) {
                                if (oneKeyLoginUtils == null) {
                                    oneKeyLoginUtils = OneKeyLoginUtils()
                                }
                                oneKeyLoginUtils!!.login(this@CreationActivity)
                            } else {
                                startActivity(Intent(this@CreationActivity, LoginActivity::class.java))
                            }
                        }
                    })
                    publicDialog.show(getSupportFragmentManager(), "PublicDialog")
                } else {
                    // The submission body runs only from inside the usage-count and payment
                    // callbacks, nested in that order.
                    getAiUseCount(this@CreationActivity) {
                        ensureUsePay(this@CreationActivity) {
                            // Set before any network call so taps during the audit are ignored by
                            // the check at the top of the listener.
                            mFlagTab = true

                            viewBinding.btnCommit.setText("正在检测敏感词...")
                            // Rebuilt on each submit from the non-empty text answers, in content
                            // order.
                            auditTexts = ArrayList()
                            for (textItem in info.content.filter { data: CreationContentInfo -> data.itemType != 1 }) {
                                val text = sendRecordData["" + textItem.itemType + textItem.title]
                                if (!text.isNullOrEmpty()) {
                                    auditTexts.add(text)
                                }
                            }
                            // The audit runs only when this config value is true; the default is
                            // false, so an absent value skips auditing.
                            if (CacheUtils.getConfigBoolean(SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.keyName, false)) { // 开启校验
                                if (auditTexts.size > 0) {
                                    // The audit walks auditTexts from index 0. It is only started
                                    // when the list is non-empty, so auditTexts[mNumber] is in
                                    // range.
                                    mNumber = 0 // 重置为0，从第一项开始校验
                                    minGanCi()
                                } else {
                                    mFlagTab = false
                                    viewBinding.btnCommit.setText("开始生成")
                                    CreationResultActivity.startActivity(this@CreationActivity, sendData, info)
                                }
                            } else { // 关闭校验
                                mFlagTab = false
                                viewBinding.btnCommit.setText("开始生成")
                                CreationResultActivity.startActivity(this@CreationActivity, sendData, info)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True from the start of submission until the audit chain finishes or the rejection dialog's
     * callback clears it.
     */
    var mFlagTab = false

    private fun isInputComplete(): Boolean {// 检查必填项
        // Only required text rows are checked; choice rows always hold a seeded position, so they
        // can never block submission.
        for (creationContentInfo in info.content.filter { data: CreationContentInfo -> data.itemType != 1 && data.notNull }) {
            val inputText = sendRecordData["" + creationContentInfo.itemType + creationContentInfo.title]
            if (inputText.isNullOrEmpty()) return false
        }
        return true
    }

    var auditTexts: MutableList<String> = ArrayList() // 所有需要校验的内容
    /**
     * Index into auditTexts of the text now being audited; minGanCi advances it one step per
     * passed result.
     */
    var mNumber: Int = 0 // 当前校验到第几项
    /**
     * Cancelled and cleared in onDestroy.
     */
    var mCall: Call? = null
    /**
     * Audits the texts one after another: each passing result starts the next call, so only one
     * request is out at a time. Example with 3 texts: indexes 0, 1 and 2 pass, mNumber reaches 2,
     * which equals size-1, and the result screen opens. A -1 result ends the chain and shows the
     * dialog instead.
     */
    private fun minGanCi() {// 校验关键词
        AiInterface.contextAuditThread(this@CreationActivity, auditTexts[mNumber]) { auditResult: Int ->
            if (auditResult == -1) { // 出现敏感词，不会清零的
                val dialogTipAiSingle = DialogTipAiSingle.newInstance()
                dialogTipAiSingle.setCallback { value ->
                    mFlagTab = false
                    viewBinding.btnCommit.setText("开始生成")
                }
                dialogTipAiSingle.show(this@CreationActivity.getSupportFragmentManager(), "DialogTipAiSingle")
            } else {
                if (mNumber == auditTexts.size - 1) { //校验完成
                    viewBinding.btnCommit.setText("开始生成")
                    mFlagTab = false
                    CreationResultActivity.startActivity(this@CreationActivity, sendData, info)
                } else { // 还没有完成，开始继续判断
                    mNumber++ // +1
                    minGanCi()
                }
            }
        }
    }

    /**
     * Built in the commit listener and passed to CreationResultActivity both by the no-audit path
     * and at the end of the audit chain.
     */
    var sendData: String = ""
    override fun onDestroy() {
        super.onDestroy() // 销毁当前页面
        // Cancels this screen's pending call and AiInterface's shared call, so no OkHttp request
        // keeps running after the screen is gone.
        if (this.mCall != null) {
            this.mCall!!.cancel()
            this.mCall = null
        }
        if (AiInterface.mCall != null) {
            AiInterface.mCall!!.cancel()
            AiInterface.mCall = null
        }
    }

    var oneKeyLoginUtils: OneKeyLoginUtils? = null
    /**
     * Decides the button's state. It is disabled when a required text row is empty or the "字数"
     * answer parses above 1000, and enabled otherwise. For example, "1500" disables it, while
     * "abc" counts as zero and enables it. If the form has no word-count row, or it has no answer
     * yet, only the required check counts.
     */
    fun setStatus() {// 检测按钮状态
        val wordCountItems = info.content.filter { data: CreationContentInfo -> data.itemType != 1 && data.title == "字数" }
        var wordCountItem: CreationContentInfo? = null
        if (wordCountItems.isNotEmpty()) {
            wordCountItem = wordCountItems.first()
        }
        var canClick = false
        if (!isInputComplete()) {
            canClick = false
        } else if (wordCountItem != null && sendRecordData["" + wordCountItem.itemType + wordCountItem.title] != null) {
            if ((sendRecordData["" + wordCountItem.itemType + wordCountItem.title]!!.toBigIntegerOrNull() ?: BigInteger.ZERO) > BigInteger.valueOf(1000)) {
                canClick = false
            } else {
                canClick = true
            }
        } else {
            canClick = true
        }
        if (canClick) {
            viewBinding.btnCommit.setBackgroundResource(R.drawable.shape_btn_bg3)
            setClickCommit()
        } else {
            viewBinding.btnCommit.setBackgroundResource(R.drawable.btnnot_clickble)
            // An empty listener replaces the commit handler, so taps do nothing while the form is
            // invalid.
            viewBinding.btnCommit.setOnClickListener { }
        }
    }
}
