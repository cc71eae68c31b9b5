package com.cynemex.ai7.net

import com.cynemex.ai7.net.constants.FeatureEnum
import com.cynemex.ai7.net.constants.SysConfigEnum
import com.google.gson.JsonObject
import com.cynemex.ai7.util.ProUtils
import com.cynemex.ai7.util.SpUtils

/**
 * The logged-in user, their tokens, VIP state and uses left, and the server's config, kept in
 * SpUtils.
 */
object CacheUtils {
    class UserPassword(val userName: String)

    class LoginData(val token: String, val encryptedRefreshToken: String, val refreshExpire: Long)

    private const val USES = "uses_"

    fun isLogin() = getUserPassword().userName.isNotEmpty()

    fun getUserPassword() = UserPassword(SpUtils.get("userName", "") as String)

    fun getLoginData() = LoginData(SpUtils.get("token", "") as String, SpUtils.get("refreshToken", "") as String, SpUtils.get("refreshExpire", 0L) as Long)

    fun isRefreshTokenValid() = getLoginData().refreshExpire > System.currentTimeMillis()

    /**
     * Stores the server's answer to a login or token refresh.
     */
    fun saveLogin(data: JsonObject) {
        SpUtils.put("userName", data["name"].asString)
        SpUtils.put("token", data["token"].asString)
        SpUtils.put("refreshToken", data["refreshToken"].asString)
        SpUtils.put("refreshExpire", data["refreshExpire"].asLong)
        saveUser(data)
    }

    /**
     * Stores the user's VIP state and AI uses left, as the server gives them.
     */
    fun saveUser(data: JsonObject) {
        SpUtils.put("vip", data["vip"].asBoolean)
        SpUtils.put(USES + FeatureEnum.AI_TOOL.name, data["uses"].asInt)
    }

    fun exitLogin() {
        for (key in listOf("userName", "token", "refreshToken", "refreshExpire", "vip", USES + FeatureEnum.AI_TOOL.name)) SpUtils.remove(key)
    }

    fun canUse(feature: FeatureEnum) = ProUtils.isVip() || SpUtils.get(USES + feature.name, 0) as Int > 0

    fun isNeedPay() = getConfigBoolean(SysConfigEnum.NEED_PAY.keyName, true)

    fun getConfig(key: String) = SpUtils.get("config_$key", "") as String

    fun getConfigBoolean(key: String, def: Boolean) = getConfig(key).toBooleanStrictOrNull() ?: def

    fun saveConfigs(data: JsonObject) {
        for ((key, value) in data.entrySet()) SpUtils.put("config_$key", value.asString)
    }
}
