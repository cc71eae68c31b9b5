/*
 * Every call is a JSON POST to server_url plus a path. post runs it on OkHttp's threads and hands
 * the parsed reply back on the main thread. The user/refresh and user/onekey replies, and
 * user/login's through InterfaceManager, all pass through onLogin. onLogin stores them in
 * CacheUtils and posts an AutoLoginEvent whether or not the login succeeded.
 */
package com.cynemex.ai7.net

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cynemex.ai7.MyApplication
import com.cynemex.ai7.net.event.AutoLoginEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.util.ToastUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Talks JSON to the app's server, whose address is the server_url setting.
 */
object NetManager {
    /**
     * A read waits up to two minutes for data before it fails; AiInterface reuses this client for
     * its streamed request.
     */
    val client: OkHttpClient = OkHttpClient.Builder().readTimeout(2, TimeUnit.MINUTES).build()
    private val main = Handler(Looper.getMainLooper())

    fun request(path: String, body: Map<String, Any?>): Request = Request.Builder()
        .url(MyApplication.getInstance().getString(R.string.server_url) + path)
        .post(Gson().toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType())).build()

    /**
     * Answers on the main thread with the server's JSON, or with null and the error message.
     */
    fun post(path: String, body: Map<String, Any?>, callback: (data: JsonObject?, msg: String) -> Unit): Call {
        val call = client.newCall(request(path, body))
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback(null, "connection failed: ${e.message}") }
            }

            override fun onResponse(call: Call, response: Response) {
                // A body that is missing or is not a JSON object yields null instead of throwing,
                // so the callback is still reached.
                val json = runCatching { JsonParser.parseString(response.body!!.string()).asJsonObject }.getOrNull()
                // Example: a 500 reply with body {"msg":"busy"} gives the message busy, and an
                // unparsable 404 gives "HTTP 404".
                val msg = json?.get("msg")?.asString ?: "HTTP ${response.code}"
                // A failed status always passes null data, even when its body parsed.
                main.post { callback(if (response.isSuccessful) json else null, msg) }
            }
        })
        return call
    }

    /**
     * Stores a login answer and tells the screens whether it succeeded.
     */
    fun onLogin(data: JsonObject?) {
        if (data != null) CacheUtils.saveLogin(data)
        // Posted on failure too, with isSuccess false, so listeners learn that the login attempt
        // has ended.
        EventBus.getDefault().post(AutoLoginEvent(data != null))
    }

    fun refreshToken(token: String) {
        post("user/refresh", mapOf("refreshToken" to token)) { data, _ -> onLogin(data) }
    }

    /**
     * Trades the carrier's one-key login token for a login.
     */
    fun logNetSingle(token: String, activity: Activity) {
        post("user/onekey", mapOf("token" to token)) { data, msg ->
            onLogin(data)
            if (data == null) ToastUtils.show(activity, msg)
        }
    }
}
