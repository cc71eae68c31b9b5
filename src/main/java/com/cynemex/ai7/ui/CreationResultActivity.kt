/*
 * Shows the AI-generated text for one prompt. It optionally audits the prompt, requests a
 * response, renders the text as it arrives, then stores a record and marks the source list entry
 * as history. The prompt and a CreationListInfo come in through the intent extras set by
 * startActivity, and init reads them before initData starts the audit-or-request chain. mNum is
 * shared state that decides how leaving works: 0 makes back ask for confirmation, 1 is set after
 * the record is written, and 3 marks a forced exit. isExiting silences errors once leaving has
 * begun, and onDestroy cancels the call held by AiInterface.
 */
package com.cynemex.ai7.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ScrollView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.IntentUtils
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.MyApplication
import com.cynemex.ai7.database.DatabaseSingle
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.database.entity.CreationRecordInfo
import com.cynemex.ai7.databinding.ActivityCreationResultBinding
import com.cynemex.ai7.dialog.DialogTipAiSingle
import com.cynemex.ai7.dialog.PublicDialog
import com.cynemex.ai7.entity.EventRefresh
import com.cynemex.ai7.entity.RefreshHistoryEventBus
import com.cynemex.ai7.ext.ensureWriteAndReadPermission
import com.cynemex.ai7.ext.toast
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.ai.AiInterface
import com.cynemex.ai7.net.constants.SysConfigEnum
import kotlinx.coroutines.launch
import com.cynemex.ai7.util.AppHelper
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CreationResultActivity : BaseActivity<ActivityCreationResultBinding>() {

    companion object {
        /**
         * Both extras must be present, because init force-unwraps the prompt and casts the second
         * extra to CreationListInfo, so a missing one fails there.
         */
        fun startActivity(context: Context, str: String, info: CreationListInfo) {
            val intent = Intent(context, CreationResultActivity::class.java)
            intent.putExtra("EXTRA_DATA", str)
            intent.putExtra("EXTRA_DATA_CHAT_STR", info)
            context.startActivity(intent)
        }
    }

    var file: File? = null
    lateinit var info: CreationListInfo
    var mNum = 0
    var isExiting = false
    /**
     * mData holds only the latest message from the listener and is what copy, share and save use,
     * while resultData accumulates every message passed with code 0 or 1 for display.
     */
    private var mData: String = ""
    var mSendData: String = ""
    private var resultData: String = ""

    override fun isUserADControl(): Boolean {
        return true
    }

    fun export() {
        startActivity(IntentUtils.getShareTextIntent(mData))
    }

    private fun initData() {
        // The audit runs only when the cached config flag is on, and the flag defaults to false,
        // so otherwise requestNet starts at once.
        if (CacheUtils.getConfigBoolean(SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.keyName, false)) {
            AiInterface.contextAudit(mSendData, AiInterface.ContentAuditListener { result ->
                runOnUiThread {
                    when (result) {
                        -2 -> {
                            ToastUtils.showShort("\u68c0\u6d4b\u654f\u611f\u8bcd\uff0c\u83b7\u53d6token\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                            // Setting mNum to 3 before onBackPressed makes it call super directly,
                            // since the confirmation dialog appears only while mNum is 0.
                            isExiting = true;mNum = 3;onBackPressed()
                        }
                        -1 -> {
                            DialogTipAiSingle.newInstance().apply {
                                setCallback {
                                    isExiting = true;mNum = 3;onBackPressed()
                                }
                            }.show(supportFragmentManager, "DialogTipAiFirst222")
                        }
                        // Only result 1 continues to the request, and any value other than -2, -1
                        // or 1 matches no branch.
                        1 -> requestNet()
                    }
                }
            })
        } else {
            requestNet()
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int = R.layout.activity_creation_result

    private fun requestNet() {
        AiInterface.requestResponse3(this, mSendData, "", object : AiInterface.Listener4 {
                override fun onToLongError() {}

                override fun onError(errorCode: Int, msg: String) {
                    // Once isExiting is set by a confirmed or forced exit, errors are ignored, so
                    // no toast or second back press runs on a finishing screen.
                    if (!isExiting) {
                        if (msg.contains("connection")){
                            com.cynemex.ai7.util.ToastUtils.show(this@CreationResultActivity, "\u7f51\u7edc\u4e2d\u65ad\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u7a0d\u540e\u91cd\u8bd5!")
                        }else{
                            com.cynemex.ai7.util.ToastUtils.show(this@CreationResultActivity, "\u751f\u6210\u5931\u8d25\uff1a$msg")
                        }
                        mNum = 3;onBackPressed()
                    }
                }

                override fun onComplete() {}

                override fun onSucceed(errorCode: Int, msg: String) {
                    if (isFinishing) return
                    // Codes 0 and 1 append msg to the running text. Example: messages "Hel" then
                    // "lo" with code 0 display "Hel" and then "Hello", while mData keeps only
                    // "lo". Any other code treats msg as the full result, shows the actions and
                    // persists it.
                    if (errorCode != 0 && errorCode != 1) {
                        viewBinding.llActions.visibility = View.VISIBLE
                        mData = msg
                        viewBinding.tvContent.text = mData
                        // The count is mData.length, the number of UTF-16 chars in the final text.
                        viewBinding.btnCopy.text = "\u5168\u6587\u590d\u5236(" + mData.length + "\u5b57)"
                        viewBinding.tvAiHint.visibility = View.VISIBLE
                        viewBinding.scrollView.visibility = View.VISIBLE
                        lifecycleScope.launch {
                            // Titles containing the prefix are stored with a fixed id and with the
                            // prefix plus the prompt as the title, so each distinct prompt gets
                            // its own title. Other titles reuse the list entry's own id and title.
                            if (info.title.contains("SENDZDYCREATE_")) {
                                val key = "SENDZDYCREATE_" + mSendData
                                DatabaseSingle.getInstance().db.creationRecordInfoDao().insert(CreationRecordInfo(88888888, key, mSendData, msg, System.currentTimeMillis()))
                            } else {
                                DatabaseSingle.getInstance().db.creationRecordInfoDao().insert(CreationRecordInfo(info.id, info.title, mSendData, msg, System.currentTimeMillis()))
                            }
                            // The list entry is flagged as history with the prompt and the current
                            // time, written back, and a RefreshHistoryEventBus event is posted for
                            // subscribers.
                            info.history = true
                            info.messageContent = mSendData
                            info.historyTime = System.currentTimeMillis()
                            DatabaseSingle.getInstance().db.creationListInfoDao().update(info)
                            EventBus.getDefault().post(RefreshHistoryEventBus())
                            // mNum becomes 1 only after these writes finish. After that, back
                            // skips the dialog, and the back button also posts EventRefresh.
                            mNum = 1
                        }
                    } else {
                        viewBinding.scrollView.visibility = View.VISIBLE
                        resultData += msg
                        mData = msg
                        viewBinding.tvContent.text = resultData
                        // The scroll is posted so it runs after the new text is laid out, letting
                        // fullScroll reach the real bottom.
                        viewBinding.scrollView.post {
                            viewBinding.scrollView.fullScroll(ScrollView.FOCUS_DOWN)
                        }
                    }
                }
            })
    }

    /**
     * Writes mData as UTF-8 bytes to the file made in init, recreating it through AppHelper if it
     * no longer exists. It returns the absolute path, or null when an IOException is thrown.
     */
    fun save(): String? {
        if (!file!!.exists()) {
            file = AppHelper.createFile(this, ".txt", info.title)
        }
        try {
            val dir: File? = file!!.parentFile
            if (dir != null) {
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        if (dir.exists()) {
                            dir.delete()
                        }
                    }
                }
            }
            // use closes the stream even when write throws.
            FileOutputStream(file!!).use { it.write(mData.toByteArray()) }
        } catch (exception: IOException) {
            exception.printStackTrace()
            return null
        }
        return file!!.absolutePath
    }

    override fun init() {
        viewBinding.btnBack.setOnClickListener {
            // The back button posts EventRefresh only once a record was saved, then leaves through
            // the same onBackPressed rules.
            if (mNum == 1) {
                EventBus.getDefault().post(EventRefresh(""))
            }
            onBackPressed()
        }
        mSendData = intent.getStringExtra("EXTRA_DATA")!!
        info = intent.getParcelableExtra<Parcelable>("EXTRA_DATA_CHAT_STR") as CreationListInfo
        file = AppHelper.createFile(this, ".txt", info.title)
        viewBinding.tvPrompt.text = mSendData
        // Entries whose title holds the prefix keep the icon set in the layout.
        if (!info.title.contains("SENDZDYCREATE_")) {
            viewBinding.ivIcon.setImageResource(MyApplication.getInstance().getIconRes(info.title))
        }
        initData()
        viewBinding.btnExport.setOnClickListener {
            // shareLayout stays visible while the permission request runs and is hidden on both
            // grant and denial.
            viewBinding.shareLayout.visibility =View.VISIBLE
            ensureWriteAndReadPermission({
                export()
                viewBinding.shareLayout.visibility =View.GONE
            }, {
                viewBinding.shareLayout.visibility =View.GONE
            })
        }
        viewBinding.btnSave.setOnClickListener {
            viewBinding.shareLayout.visibility =View.VISIBLE
            ensureWriteAndReadPermission({
                val pathStr = save()
                toast(this, if (pathStr != null) "\u4fdd\u5b58\u6210\u529f\uff0c\u8def\u5f84\u4e3a\uff1a$pathStr" else "\u4fdd\u5b58\u5931\u8d25")
                viewBinding.shareLayout.visibility =View.GONE
            }, {
                viewBinding.shareLayout.visibility =View.GONE
            })
        }
        viewBinding.btnCopy.setOnClickListener {
            AppHelper.copyToClipboard(this, mData)
            toast(this,"\u590d\u5236\u6210\u529f")
        }
        // The ad is shown into adContainer once all listeners are set.
        adControl.show(viewBinding.adContainer, this)
    }

    override fun onBackPressed() {
        // While mNum is 0, back opens PublicDialog 6 instead of leaving. Its callback sets
        // isExiting so that later errors stay silent, then finishes.
        if (mNum == 0) {
                PublicDialog.newInstance(6).apply {
                    setCallback {
                        if (mNum == 1) {
                            EventBus.getDefault().post(EventRefresh(""))
                        }
                        isExiting = true
                        finish()
                    }
                }.show(supportFragmentManager, "PublicDialog6")
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The call held in AiInterface is cancelled and cleared, so a request still running is
        // stopped when this screen is destroyed.
        AiInterface.mCall?.let {
            it.cancel()
            AiInterface.mCall = null
        }
    }
}
