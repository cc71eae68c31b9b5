/*
 * Talks to the AI endpoints of the same server as NetManager. contextAudit checks a text with two
 * chained posts, ai/token then ai/audit. requestResponse3 streams a generated answer line by line.
 * Both keep their latest Call in mCall, and every result is handed over on the main thread.
 */
package com.cynemex.ai7.net.ai

import android.app.Activity
import com.cynemex.ai7.net.CacheUtils
import com.cynemex.ai7.net.NetManager
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

object AiInterface {
    /**
     * The request in flight, so a screen can cancel it.
     */
    var mCall: Call? = null

    fun interface ContentAuditListener {
        fun onResult(result: Int)
    }

    interface Listener4 {
        fun onSucceed(errorCode: Int, msg: String)

        fun onError(errorCode: Int, msg: String)

        fun onComplete()

        fun onToLongError()
    }

    /**
     * Gets an access token, then audits the text: -2 when no token can be had, -1 rejected,
     * 1 passed.
     */
    fun contextAudit(text: String, listener: ContentAuditListener) {
        mCall = NetManager.post("ai/token", mapOf("token" to CacheUtils.getLoginData().token)) { token, _ ->
            if (token == null) return@post listener.onResult(-2)
            mCall = NetManager.post("ai/audit", mapOf("accessToken" to token["accessToken"].asString, "text" to text)) { data, _ ->
                listener.onResult(if (data == null) -2 else if (data["pass"].asBoolean) 1 else -1)
            }
        }
    }

    fun contextAuditThread(activity: Activity, text: String, callback: (Int) -> Unit) {
        // NetManager already answers on the main thread, and runOnUiThread then runs the callback
        // at once.
        contextAudit(text) { activity.runOnUiThread { callback(it) } }
    }

    /**
     * Streams the answer on the main thread: code 0 for the first chunk, 1 for the next ones,
     * then 2 with the full text.
     */
    fun requestResponse3(activity: Activity, prompt: String, history: String, listener: Listener4) {
        val body = mapOf("token" to CacheUtils.getLoginData().token, "prompt" to prompt, "history" to history)
        val call = NetManager.client.newCall(NetManager.request("ai/stream", body))
        mCall = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity.runOnUiThread { listener.onError(-1, "connection failed: ${e.message}") }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use { handle(response) }
            }

            private fun handle(response: Response) {
                if (!response.isSuccessful) {
                    val msg = runCatching { JsonParser.parseString(response.body!!.string()).asJsonObject["msg"].asString }.getOrDefault("HTTP ${response.code}")
                    // Status 413 goes to onToLongError. Any other failed status goes to onError
                    // with the server's msg, or with "HTTP <code>" when the body has none.
                    return activity.runOnUiThread { if (response.code == 413) listener.onToLongError() else listener.onError(response.code, msg) }
                }
                val full = StringBuilder()
                try {
                    val source = response.body!!.source()
                    while (true) {
                        // Each line is a server-sent event. A leading "data: " is dropped,
                        // "[DONE]" or the end of the stream ends the loop, and blank lines between
                        // events are skipped.
                        val data = (source.readUtf8Line() ?: break).removePrefix("data: ")
                        if (data == "[DONE]") break
                        if (data.isEmpty()) continue
                        val chunk = JsonParser.parseString(data).asJsonObject["text"].asString
                        // The code is chosen before appending. Example: chunks "Hel" and "lo" give
                        // onSucceed(0,"Hel"), onSucceed(1,"lo"), and then onSucceed(2,"Hello").
                        val code = if (full.isEmpty()) 0 else 1
                        full.append(chunk)
                        activity.runOnUiThread { listener.onSucceed(code, chunk) }
                    }
                } catch (e: IOException) {
                    // A broken or cancelled stream reports onError and skips both the final code 2
                    // and onComplete.
                    return activity.runOnUiThread { listener.onError(-1, "connection failed: ${e.message}") }
                }
                activity.runOnUiThread {
                    listener.onSucceed(2, full.toString())
                    listener.onComplete()
                }
            }
        })
    }
}
