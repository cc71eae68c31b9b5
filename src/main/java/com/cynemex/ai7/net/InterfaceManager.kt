package com.cynemex.ai7.net

import com.cynemex.ai7.net.event.DeleteUserEvent
import com.google.gson.JsonArray
import org.greenrobot.eventbus.EventBus

object InterfaceManager {
    object LoginNet {
        /**
         * Logs in, creating the account on the first login of a new name; the callback gets the
         * server's message.
         */
        fun login(name: String, password: String, callback: (msg: String) -> Unit) {
            NetManager.post("user/login", mapOf("name" to name, "password" to password)) { data, msg ->
                NetManager.onLogin(data)
                callback(msg)
            }
        }

        /**
         * Deletes the account with the entered reason.
         */
        fun logoutAccount(text: String) {
            NetManager.post("user/delete", mapOf("token" to CacheUtils.getLoginData().token, "reason" to text)) { data, msg ->
                if (data != null) CacheUtils.exitLogin()
                EventBus.getDefault().post(DeleteUserEvent(data != null, msg))
            }
        }

        /**
         * Deletes a one-key login account, which sends no reason.
         */
        fun logoutAccount2() = logoutAccount("")

        fun loadConfigs() {
            NetManager.post("config", emptyMap()) { data, _ -> data?.let { CacheUtils.saveConfigs(it) } }
        }

        /**
         * Refreshes the user's VIP state and uses left.
         */
        fun userInfo(callback: (ok: Boolean, msg: String) -> Unit) {
            NetManager.post("user/info", mapOf("token" to CacheUtils.getLoginData().token)) { data, msg ->
                data?.let { CacheUtils.saveUser(it) }
                callback(data != null, msg)
            }
        }

        /**
         * Sends a report or feedback text.
         */
        fun commit(kind: String, text: String, callback: (ok: Boolean, msg: String) -> Unit) {
            NetManager.post("feedback", mapOf("token" to CacheUtils.getLoginData().token, "kind" to kind, "text" to text)) { data, msg -> callback(data != null, msg) }
        }
    }

    object PayNet {
        fun offers(callback: (offers: JsonArray?, msg: String) -> Unit) {
            NetManager.post("vip/offers", emptyMap()) { data, msg -> callback(data?.getAsJsonArray("offers"), msg) }
        }

        /**
         * Tells the server about a paid order; it answers with the user's new VIP state.
         */
        fun pay(offerId: String, orderId: String, callback: (ok: Boolean, msg: String) -> Unit) {
            NetManager.post("vip/pay", mapOf("token" to CacheUtils.getLoginData().token, "offerId" to offerId, "orderId" to orderId)) { data, msg ->
                data?.let { CacheUtils.saveUser(it) }
                callback(data != null, msg)
            }
        }
    }
}
