package com.cynemex.ai7.ext

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.InterfaceManager.LoginNet
import com.cynemex.ai7.net.constants.FeatureEnum
import com.cynemex.ai7.ui.PayActivity
import com.cynemex.ai7.util.ToastUtils

/**
 * Asks the server for the user's VIP state and uses left, then runs block only when the AI tool
 * may be used.
 */
fun getAiUseCount(activity: Activity, block: () -> Unit) {
    LoginNet.userInfo { ok, msg ->
        if (ok) ensureUsePay(activity, block) else ToastUtils.show(activity, msg)
    }
}

/**
 * Runs block when no payment is needed or the user may use the AI tool; otherwise opens the pay
 * screen.
 */
fun ensureUsePay(activity: Activity, block: () -> Unit) {
    if (!CacheUtils.isNeedPay() || CacheUtils.canUse(FeatureEnum.AI_TOOL)) return block()
    ToastUtils.show(activity, "AI创作次数已用完，请开通VIP后使用")
    activity.startActivity(Intent(activity, PayActivity::class.java))
}

/**
 * Runs pass once files may be written (always from Android 10, where the app's own folder needs
 * no permission), refuse when the user denies the storage permission.
 */
fun ComponentActivity.ensureWriteAndReadPermission(pass: () -> Unit, refuse: () -> Unit) {
    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    if (Build.VERSION.SDK_INT >= 29 || permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) return pass()
    var launcher: ActivityResultLauncher<Array<String>>? = null
    launcher = activityResultRegistry.register("storage", ActivityResultContracts.RequestMultiplePermissions()) { result ->
        launcher?.unregister()
        if (result.values.all { it }) pass() else refuse()
    }
    launcher.launch(permissions)
}

fun toast(context: Context, msg: String) = ToastUtils.show(context, msg)
