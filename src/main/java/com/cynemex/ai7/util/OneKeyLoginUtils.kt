package com.cynemex.ai7.util

import android.app.Activity
import com.cynemex.ai7.net.common.dto.TokenDto
import org.greenrobot.eventbus.EventBus
import stubs.carrier.CarrierAuth

/**
 * One-key login: the carrier SDK gives a token for this phone's number, which is posted as a
 * TokenDto for MainActivity to trade for a login.
 */
class OneKeyLoginUtils {
    fun login(activity: Activity) {
        CarrierAuth.getToken(activity) { EventBus.getDefault().post(TokenDto(it)) }
    }
}
