package com.cynemex.ai7.util

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtils {
    /**
     * A white status bar with dark icons.
     */
    fun setup(activity: Activity) {
        activity.window.statusBarColor = Color.WHITE
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
