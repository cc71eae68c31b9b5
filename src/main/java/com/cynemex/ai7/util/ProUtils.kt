package com.cynemex.ai7.util

object ProUtils {
    /**
     * The VIP state the server last gave for the logged-in user.
     */
    fun isVip() = SpUtils.get("vip", false) as Boolean
}
