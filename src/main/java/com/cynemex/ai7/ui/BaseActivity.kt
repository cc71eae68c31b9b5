/*
 * Subclasses supply a layout id and an init() body, and get a binding over that layout, a back
 * button wired to ivBack, optional event-bus and ad setup, and one loading dialog. onCreate must
 * keep its order: the layout is set before the binding wraps its root, and init() runs last so it
 * can use viewBinding and adControl.
 */
package com.cynemex.ai7.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.cynemex.ai7.dialog.ProgressDialog
import com.hcbxiezuozhuania.zhinen.R
import org.greenrobot.eventbus.EventBus
import stubs.ads.AdControl
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Sets the layout from initContentView, binds it to the screen's VB class (found from the type
 * argument), registers with EventBus while isUserEvent() is true and creates the ad control
 * while isUserADControl() is true, then calls init().
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var viewBinding: VB
    /**
     * Assigned only when isUserADControl() is true; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adControl: AdControl
    /**
     * Holds at most one dialog at a time; null whenever none is showing.
     */
    private var loadDialog: ProgressDialog? = null

    abstract fun initContentView(savedInstanceState: Bundle?): Int

    abstract fun init()

    open fun isUserEvent(): Boolean = false

    open fun isUserADControl(): Boolean = false

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView(savedInstanceState))
        // Walks up the superclass chain to the first parameterized supertype. For ChatAiActivity
        // that is its direct superclass, BaseActivity<ActivityChatAiBinding>; for ThesisActivity,
        // TypeMenuActivity is a plain Class, so the loop goes one step further to
        // BaseActivity<ActivityTypeMenuBinding>.
        var type: Type = javaClass.genericSuperclass
        while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
        // Child 0 of the content frame is the root of the layout set above.
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        viewBinding = (type.actualTypeArguments[0] as Class<VB>).getConstructor(View::class.java).newInstance(root)
        // The safe call leaves layouts without an ivBack view untouched.
        findViewById<View>(R.id.ivBack)?.setOnClickListener { onBackPressed() }
        if (isUserEvent()) EventBus.getDefault().register(this)
        if (isUserADControl()) adControl = AdControl()
        init()
    }

    override fun onDestroy() {
        // Must return the same answer as in onCreate, so that registration and unregistration pair
        // up.
        if (isUserEvent()) EventBus.getDefault().unregister(this)
        hideLoadDialog()
        super.onDestroy()
    }

    /**
     * Shows the title in the screen's title bar.
     */
    fun getCustomTitle(title: String) {
        findViewById<TextView>(R.id.tvBarTitle).text = title
    }

    fun showLoadDialog(cancelable: Boolean) {
        // Dismisses the old dialog first, so repeated calls replace it instead of stacking
        // dialogs.
        hideLoadDialog()
        loadDialog = ProgressDialog().apply {
            isCancelable = cancelable
            show(supportFragmentManager, "ProgressDialog")
        }
    }

    fun hideLoadDialog() {
        // Allowing state loss lets this run from onDestroy, after the state has been saved.
        loadDialog?.dismissAllowingStateLoss()
        loadDialog = null
    }
}
