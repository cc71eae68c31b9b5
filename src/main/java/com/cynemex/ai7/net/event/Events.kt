package com.cynemex.ai7.net.event

class AutoLoginEvent(val isSuccess: Boolean)

class DeleteUserEvent(val isSuccess: Boolean, val msg: String)

/**
 * The VIP state refreshed after a purchase.
 */
class PayEvent(private val succeed: Boolean) {
    fun isSucceed() = succeed
}

/**
 * The billing answer: paid or not.
 */
class PayResultEvent(val isSuccess: Boolean)
