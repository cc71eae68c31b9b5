package e1

import m1.SpUtils

object ProUtils {
    /**
     * The VIP state the server last gave for the logged-in user.
     */
    fun isVip() = SpUtils.get("vip", false) as Boolean
}
