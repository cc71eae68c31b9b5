/*
 * Lets the user type free text and send it for AI generation, and opens the keyboard on the text
 * field shortly after the screen is set up. initDates reads the EXTRA_DATA number to pick a header
 * image, wires the history and submit buttons, and posts a delayed message to hand, whose handler
 * shows the keyboard unless destroyTag is set. A submit checks for text, then for login, then goes
 * through getAiUseCount and, when text censoring is switched on in the cached config, through an
 * audit before CreationResultActivity opens with the text. mFlagTab blocks repeat submits while
 * that chain runs, and every way off the screen sets destroyTag and clears hand.
 */
package com.cynemex.ai7.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.databinding.ActivityZcwa222222Binding
import com.cynemex.ai7.dialog.DialogTipAiSingle
import com.cynemex.ai7.dialog.PublicDialog
import com.cynemex.ai7.entity.IDialogCallBack
import com.cynemex.ai7.ext.getAiUseCount
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.ai.AiInterface
import com.cynemex.ai7.net.constants.SysConfigEnum
import com.cynemex.ai7.util.OneKeyLoginUtils
import com.cynemex.ai7.util.CommonUtils
import okhttp3.Call

class ZCWA2222Activity:BaseActivity<ActivityZcwa222222Binding>() {
    companion object {
        /**
         * Passes number as EXTRA_DATA, and initDates reads it back to choose the header image; for
         * example, 1 picks zcwaimgs.
         */
        fun startActivity(context: Context,number:Int) {
            val intent = Intent(context, ZCWA2222Activity::class.java)
            intent.putExtra("EXTRA_DATA", number)
            context.startActivity(intent)
        }
    }

    /**
     * Once true, the pending keyboard message does nothing. The code here only ever sets it to
     * true, in the history button, the back button, onPause and onDestroy.
     */
    var destroyTag = false

    /**
     * True while a submit is in progress, and btnCommit taps are ignored until one of the branches
     * after the balance callback clears it.
     */
    var mFlagTab = false
    var oneKeyLoginUtils: OneKeyLoginUtils? = null

    var mCall: Call? = null
    /**
     * -1 when the extra is missing; any value other than 1, 2 or 3 leaves the layout's header
     * image as it is.
     */
    var num=-1
    private fun initDates() {
        num=intent.getIntExtra("EXTRA_DATA", -1)
        if(num==1){
            viewBinding.ivHeader.setImageResource(R.mipmap.zcwaimgs)
        }else  if(num==2){
            viewBinding.ivHeader.setImageResource(R.mipmap.yxmticons)
        }else  if(num==3){
            viewBinding.ivHeader.setImageResource(R.mipmap.xsllw)
        }
        viewBinding.btnHistory.setOnClickListener {
            KeyboardUtils.hideSoftInput(viewBinding.edittext)
            // Stops the keyboard from being reopened on this screen, and both remove calls drop
            // the delayed message so it cannot fire after leaving.
            destroyTag=true
            hand.removeMessages(1)
            hand.removeCallbacksAndMessages(null)
            HistoryDetailsActivity22222222.startActivity(this@ZCWA2222Activity)
        }
        viewBinding.btnCommit.setOnClickListener {
            if (mFlagTab) return@setOnClickListener
            KeyboardUtils.hideSoftInput(viewBinding.edittext)
            // Input made only of whitespace counts as empty, but the text sent on later is read
            // again untrimmed.
            if(viewBinding.edittext.text.toString().trim().isEmpty()){
                ToastUtils.showShort("请输入内容")
                return@setOnClickListener
            }

            // A logged-out user gets the login dialog instead of a submit. Nothing resumes the
            // submit afterwards, so after logging in they have to tap again.
            if (!CacheUtils.isLogin()) {

                val dialog = PublicDialog.newInstance(7)
                dialog.setCallback(
                    object : IDialogCallBack {
                        override fun ok(txt: String) {
                            if (CommonUtils.isOneKeyLogin()) {
                                //一键登陆
                                if (oneKeyLoginUtils == null) {
                                    oneKeyLoginUtils = OneKeyLoginUtils()
                                }
                                oneKeyLoginUtils!!.login(this@ZCWA2222Activity)
                            } else {
                                startActivity(Intent(this@ZCWA2222Activity, LoginActivity::class.java))
                            }
                        }
                    }
                )
                dialog.show(supportFragmentManager, "PublicDialog")

                return@setOnClickListener
            }

            //获取余额
            getAiUseCount(this) {
                // Set only once the balance callback runs, so a tap rejected earlier (empty text
                // or not logged in) never leaves the button locked.
                mFlagTab = true;
                // The audit runs only when the cached config flag is true; a missing key counts as
                // false and goes straight to the result screen.
                if(CacheUtils.getConfigBoolean(SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.keyName, false)) {
                    val allContent: String = viewBinding.edittext.text.toString()
                    // Checks the full, untrimmed text. A result of -1 blocks the submit, and any
                    // other number lets it through.
                    AiInterface.contextAuditThread(this, allContent) { auditResultNum: Int ->
                        when (auditResultNum) {
                            -1 -> {
                                val singleDialog = DialogTipAiSingle.newInstance()
                                // In the -1 case mFlagTab stays true until this dialog callback
                                // fires, so btnCommit stays locked while the tip is shown.
                                singleDialog.setCallback { _ ->
                                    mFlagTab = false
                                }
                                singleDialog.show(supportFragmentManager, "DialogTipAiSingle")
                            }

                            else -> {
                                mFlagTab = false
                                val itemInfo = CreationListInfo()
                                // Fixed marker title; the uncensored branch below sets the same
                                // value.
                                itemInfo.title = "SENDZDYCREATE_"
                                CreationResultActivity.startActivity(
                                    this,
                                    viewBinding.edittext.text.toString(),
                                    itemInfo
                                )
                            }
                        }
                    }
                }else{
                    mFlagTab = false
                    val itemInfo = CreationListInfo()
                    itemInfo.title = "SENDZDYCREATE_"
                    CreationResultActivity.startActivity(
                        this,
                        viewBinding.edittext.text.toString(),
                        itemInfo
                    )
                }

            }
        }
        // Opens the keyboard about 100 ms after setup. The handler ignores what, so any message it
        // receives has the same effect.
        hand.sendEmptyMessageDelayed(1,100)
    }

   override fun init(){

       initDates()
       viewBinding.btnBack.setOnClickListener(){
           destroyTag=true
           hand.removeMessages(1)
           hand.removeCallbacksAndMessages(null)
           finish()
       }
       adControl.show(viewBinding.adContainer,this)
   }

    /**
     * Runs on the main looper, so showSoftInput touches the view on the UI thread; any exception
     * it throws is printed and swallowed.
     */
    var hand: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                if(!destroyTag){
                    KeyboardUtils.showSoftInput(viewBinding.edittext)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun isUserADControl(): Boolean {
        return true
    }
    override fun onBackPressed() {
        destroyTag=true
        hand.removeMessages(1)
        hand.removeCallbacksAndMessages(null)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            KeyboardUtils.hideSoftInput(viewBinding.edittext)
            destroyTag=true
            hand.removeMessages(1)
            hand.removeCallbacksAndMessages(null)
            if (mCall != null) {
                mCall!!.cancel()
            }
            // The request held on AiInterface is cancelled and its reference cleared, so the next
            // null check skips it.
            if (AiInterface.mCall != null) {
                AiInterface.mCall!!.cancel()
                AiInterface.mCall = null
            }
        } catch (_: Exception) {
        }
    }

    override fun onPause() {
        try {
            // destroyTag and the message removal happen before super.onPause, and the try also
            // swallows any exception from super.onPause or hideSoftInput.
            destroyTag=true
            hand.removeMessages(1)
            hand.removeCallbacksAndMessages(null)
            super.onPause()
            KeyboardUtils.hideSoftInput(viewBinding.edittext)
        } catch (_: Exception) {
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_zcwa222222
    }
}
