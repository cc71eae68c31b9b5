/*
 * Collects free text from the user and starts an AI generation for it, opening
 * CreationResultActivity with that text and one creation-type row. On start, a coroutine fills the
 * local creation-type table from an assets JSON file if the table is empty, then loads every row
 * into list. The commit button runs this sequence: the busy-flag guard, a non-empty check, a login
 * check, the usage-count check, and finally generateAction. generateAction may run a text audit
 * before opening the result screen. mFlagTab is shared by the button handler and generateAction,
 * and blocks repeated submissions until a result arrives.
 */
package com.cynemex.ai7.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.database.DatabaseSingle
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.databinding.ActivityCompositionBinding
import com.cynemex.ai7.dialog.DialogTipAiSingle
import com.cynemex.ai7.dialog.ProgressDialog
import com.cynemex.ai7.dialog.PublicDialog
import com.cynemex.ai7.entity.IDialogCallBack
import com.cynemex.ai7.ext.getAiUseCount
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.ai.AiInterface
import com.cynemex.ai7.net.constants.SysConfigEnum
import com.cynemex.ai7.util.OneKeyLoginUtils
import com.cynemex.ai7.util.CommonUtils
import kotlinx.coroutines.launch
import com.cynemex.ai7.util.StreamUtils
import com.cynemex.ai7.util.StatusBarUtils
import okhttp3.Call

class CompositionActivity : BaseActivity<ActivityCompositionBinding>() {

    /**
     * Set true when generation starts. It is reset when the audit passes, when the violation
     * dialog's callback runs, or right away when auditing is off. While it is true, commit taps
     * are ignored.
     */
    var mFlagTab = false
    var mCall:Call?=null
    /**
     * Filled asynchronously by the coroutine in initDates. generateAction reads position 18 of it
     * as the creation type sent to the result screen.
     */
    var list: MutableList<CreationListInfo> = mutableListOf()
    /**
     * Created on the first one-key login attempt and reused on later attempts.
     */
    var oneKeyLoginUtils: OneKeyLoginUtils? = null
    lateinit var progressDialog: ProgressDialog



    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, CompositionActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_composition
    }

    override fun isUserADControl(): Boolean {
        return true
    }



    override fun init() {
        initDates()

        viewBinding.btnBack.setOnClickListener {

            finish()
        }
        // ADJUST_RESIZE lets the layout shrink above the keyboard, and STATE_HIDDEN keeps the
        // keyboard closed when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        StatusBarUtils.setup(this)
        // 广告控制
        adControl.show(viewBinding.adContainer, this)
    }

    private fun initDates() {
        viewBinding.btnHistory.setOnClickListener {
            val intent = Intent(this, HistoryRecordActivity::class.java)
            startActivity(intent)
        }

        // Runs on lifecycleScope, so the DAO work is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            val db= DatabaseSingle.getInstance().db
            val creationListInfoDao=db.creationListInfoDao()

            val count=creationListInfoDao.getCount()

            // Rows are seeded only when the table is empty, so later launches reuse the stored
            // rows instead of inserting duplicates.
            if (count==0){
                try {
                    // 首次使用时从 assets 导入创作类型列表
                    val listType = object : TypeToken<MutableList<CreationListInfo>>(){}.type
                    val gson = Gson()
                    val jsonString = StreamUtils.readText(assets.open("creationList.json"))
                    val creationList: MutableList<CreationListInfo> = gson.fromJson(jsonString, listType)
                    creationListInfoDao.inserts(creationList)
                }catch (e:Exception){

                }
            }

            // Reloads from the database in both cases, so list holds the stored rows in getAll
            // order.
            list=creationListInfoDao.getAll().toMutableList()
        }



        viewBinding.llClear.setOnClickListener {
            viewBinding.edittext.setText("")
            // The clear control is reset explicitly to its grey, inactive look.
            viewBinding.ivClear.setImageResource(R.mipmap.qcwbs_n)
            viewBinding.tvClear.setTextColor(Color.parseColor("#999999"))
        }

        viewBinding.edittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // The clear control toggles on whether the field is empty. Typing one character turns
            // it blue (#2978FF), and deleting the last character turns it grey (#999999).
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(viewBinding.edittext.text.toString())) {
                    viewBinding.ivClear.setImageResource(R.mipmap.qcwbs_n)
                    viewBinding.tvClear.setTextColor(Color.parseColor("#999999"))
                } else {
                    viewBinding.ivClear.setImageResource(R.mipmap.qcwbs)
                    viewBinding.tvClear.setTextColor(Color.parseColor("#2978FF"))
                }
            }
        })

        viewBinding.btnCommit.setOnClickListener {

            if (mFlagTab) return@setOnClickListener
            KeyboardUtils.hideSoftInput(viewBinding.edittext)
            // Input made only of whitespace is rejected like empty input.
            if (viewBinding.edittext.text.toString().trim().isEmpty()) {
                ToastUtils.showShort("请输入内容")
                return@setOnClickListener
            }

            if (!CacheUtils.isLogin()) {
                // When the user is not logged in, dialog type 7 is shown. Confirming uses one-key
                // login when CommonUtils.isOneKeyLogin() is true, otherwise LoginActivity. No
                // generation starts on this path, so the user must tap again after logging in.
                val dialog = PublicDialog.newInstance(7)
                dialog.setCallback(object : IDialogCallBack {
                    override fun ok(txt: String) {
                        if (CommonUtils.isOneKeyLogin()){
                            if (oneKeyLoginUtils == null) oneKeyLoginUtils = OneKeyLoginUtils()
                            oneKeyLoginUtils!!.login(this@CompositionActivity)
                        }else {
                            startActivity(
                                Intent(
                                    this@CompositionActivity,
                                    LoginActivity::class.java
                                )
                            )
                        }
                    }
                })
                dialog.show(supportFragmentManager, "PublicDialog")
            } else {
                // generateAction is passed as the callback, so it runs only if getAiUseCount
                // invokes it.
                getAiUseCount(this) {
                    generateAction()
                }
            }
        }
    }

    /**
     * 发起生成任务
     */
    private val generateAction = fun() {


        // The flag is set before the asynchronous audit, so taps made while waiting are dropped.
        mFlagTab = true

        viewBinding.btnCommit.text = "正在检测敏感词..."


        //检测输入的文本
        if ( CacheUtils.getConfigBoolean( SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.keyName,false)) {
            // The audit runs only when the AITOOL_ENABLE_TEXTCENSOR config value is true, which
            // defaults to false. Any result other than -1 counts as passing.
            AiInterface.contextAuditThread(
                this@CompositionActivity,
                viewBinding.edittext.text.toString()
            ) {
                if (it == -1) {//违规
                    val dialog = DialogTipAiSingle.newInstance()
                    // The flag and the button text are restored only through this dialog callback,
                    // so the button stays locked while the tip is showing.
                    dialog.setCallback {
                        mFlagTab = false
                        viewBinding.btnCommit.text = "开始生成"
                    }
                    dialog.show(supportFragmentManager, "DialogTipAiSingle")
                }else{//不违规
                    mFlagTab = false
                    viewBinding.btnCommit.text = "开始生成"
                    // 获取资源类型
                    val info = list.get(18)
                    CreationResultActivity.startActivity(
                        this@CompositionActivity,
                        viewBinding.edittext.text.toString(),
                        info
                    )
                }
            }
        }else{
            // With auditing off, the state resets at once and the result screen opens with the
            // current text.
            mFlagTab = false
            viewBinding.btnCommit.text = "开始生成"
            // 获取资源类型
            val info = list.get(18)
            CreationResultActivity.startActivity(
                this@CompositionActivity,
                viewBinding.edittext.text.toString(),
                info
            )
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels this activity's call and the request held on AiInterface, then clears the latter
        // so later code does not see a finished call. Exceptions are swallowed so teardown
        // continues.
        try {
            KeyboardUtils.hideSoftInput(viewBinding.edittext)
            mCall?.cancel()
            if (AiInterface.mCall!=null) {
                AiInterface.mCall?.cancel()
                AiInterface.mCall=null
            }

        } catch (e: Exception) {
        }
    }


}
