/*
 * Two checks: whether the cached config turns one-key login on, and whether the active network is
 * connected.
 */
package com.cynemex.ai7.util

import android.content.Context
import android.net.ConnectivityManager
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.constants.SysConfigEnum

object CommonUtils {
    /**
     * Whether the server's config turns one-key login on.
     */
    fun isOneKeyLogin() = CacheUtils.getConfigBoolean(SysConfigEnum.ONEKEY_LOGIN.keyName, false)

    /**
     * With no active network, activeNetworkInfo is null, and the comparison with true yields
     * false.
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
