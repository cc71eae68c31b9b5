/*
 * A send passes through gates in order: ignored while mFlagTab is set, empty text rejected,
 * logged-out users offered one-key login or the login screen as the config says, then
 * getAiUseCount decides whether a use is allowed. When the text-censor config flag is on, the
 * question is audited first, and an audit result of -1 refuses it with a tip dialog. The
 * conversation string holds the whole transcript, is shown as is, and is sent as history with each
 * new question.
 */
package com.cynemex.ai7.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import com.blankj.utilcode.util.ToastUtils
import com.cynemex.ai7.databinding.ActivityChatAiBinding
import com.cynemex.ai7.dialog.DialogTipAiSingle
import com.cynemex.ai7.dialog.PublicDialog
import com.cynemex.ai7.ext.getAiUseCount
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.ai.AiInterface
import com.cynemex.ai7.net.constants.SysConfigEnum
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.util.OneKeyLoginUtils
import com.cynemex.ai7.util.CommonUtils

/**
 * A conversation with the AI: each question is checked like the other AI screens, then the
 * answer streams into the conversation.
 */
class ChatAiActivity : BaseActivity<ActivityChatAiBinding>() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChatAiActivity::class.java))
        }
    }

    /**
     * Set in getAiUseCount's callback and cleared by onError, onComplete or a refused audit; while
     * it is true, clicks on send do nothing.
     */
    var mFlagTab = false
    private var conversation = ""

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_chat_ai

    override fun init() {
        getCustomTitle("与AI对话")
        viewBinding.btnSend.setOnClickListener {
            if (mFlagTab) return@setOnClickListener
            val question = viewBinding.edittext.text.toString().trim()
            if (question.isEmpty()) return@setOnClickListener ToastUtils.showShort("请输入内容")
            if (!CacheUtils.isLogin()) {
                PublicDialog.newInstance(7).apply {
                    setCallback {
                        if (CommonUtils.isOneKeyLogin()) OneKeyLoginUtils().login(this@ChatAiActivity)
                        else startActivity(Intent(this@ChatAiActivity, LoginActivity::class.java))
                    }
                }.show(supportFragmentManager, "PublicDialog")
                return@setOnClickListener
            }
            getAiUseCount(this) {
                // Set before the audit, so a second click during the audit is ignored as well.
                mFlagTab = true
                if (!CacheUtils.getConfigBoolean(SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.keyName, false)) return@getAiUseCount ask(question)
                AiInterface.contextAuditThread(this, question) {
                    // Any result other than -1 lets the question through.
                    if (it != -1) return@contextAuditThread ask(question)
                    mFlagTab = false
                    DialogTipAiSingle.newInstance().show(supportFragmentManager, "DialogTipAiSingle")
                }
            }
        }
    }

    private fun ask(question: String) {
        // Captured before this question is appended, so the request carries only earlier turns;
        // the first question sends an empty history.
        val history = conversation
        conversation += "我：$question\nAI："
        viewBinding.tvConversation.text = conversation
        viewBinding.edittext.setText("")
        AiInterface.requestResponse3(this, question, history, object : AiInterface.Listener4 {
            override fun onSucceed(errorCode: Int, msg: String) {
                // Each onSucceed call with code 0 or 1 appends msg; any other code appends two
                // line breaks instead.
                conversation += if (errorCode == 0 || errorCode == 1) msg else "\n\n"
                viewBinding.tvConversation.text = conversation
                // Posted so the scroll runs after the TextView has been laid out with the new
                // text.
                viewBinding.scrollView.post { viewBinding.scrollView.fullScroll(ScrollView.FOCUS_DOWN) }
            }

            override fun onError(errorCode: Int, msg: String) {
                mFlagTab = false
                // No toast once the activity is finishing.
                if (!isFinishing) ToastUtils.showShort(msg)
            }

            override fun onComplete() {
                mFlagTab = false
            }

            // Routed through onError with code 413, so it also clears mFlagTab and shows the
            // too-long message.
            override fun onToLongError() = onError(413, "内容过长，请精简后重试")
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels whatever call is stored in the shared AiInterface.mCall and clears it, so no
        // answer arrives after the screen is gone.
        AiInterface.mCall?.cancel()
        AiInterface.mCall = null
    }
}
