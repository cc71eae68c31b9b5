/*
 * Stand-in for the app's server, kept in memory: accounts (created on the first login of a new
 * name), access and refresh tokens, the config, the text audit (a short list of banned words),
 * VIP offers and state, uses left, reports and feedback, and the pages the app links to. An AI
 * model can't be had here: the "model" composes its streamed answer from the prompt's parts.
 * Start it alone with: mvn -q exec:java -Dexec.mainClass=stubs.server.StubServer
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

object StubServer {
    const val PORT = 8731
    const val DAY = 24 * 3600 * 1000L

    class Account(val name: String, val password: String) {
        var vip = false
        var uses = 0
    }

    class Fail(val code: Int, message: String) : Exception(message)

    val accounts = ConcurrentHashMap<String, Account>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, Pair<String, Long>>()
    private val accessTokens = ConcurrentHashMap.newKeySet<String>()
    val config = ConcurrentHashMap(mapOf("AITOOL_ENABLE_TEXTCENSOR" to "true", "NEED_PAY" to "true", "ONEKEY_LOGIN" to "false"))
    val feedback = CopyOnWriteArrayList<String>()
    val bannedWords = listOf("赌博", "毒品", "诈骗", "暴力")
    private val offers = listOf(mapOf("id" to "month", "name" to "月度会员", "price" to "19.9"), mapOf("id" to "year", "name" to "年度会员", "price" to "98"))
    private val pages = mapOf("privacy" to "隐私政策", "agreement" to "用户协议", "download" to "下载AI写作助手")
    private var server: HttpServer? = null

    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toInt() ?: PORT)
        println("stub server on http://localhost:${args.firstOrNull() ?: PORT}/")
    }

    @Synchronized
    fun start(port: Int = PORT) {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            executor = Executors.newCachedThreadPool()
            createContext("/") { exchange ->
                try {
                    handle(exchange)
                } finally {
                    exchange.close()
                }
            }
            start()
        }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        if (ex.requestMethod == "GET") {
            val title = pages[path] ?: "404"
            return send(ex, if (path in pages) 200 else 404, "text/html", "<html><head><title>$title</title></head><body><h1>$title</h1></body></html>")
        }
        try {
            val body = JsonParser.parseString(ex.requestBody.reader().readText().ifEmpty { "{}" }).asJsonObject
            val reply = answer(ex, path, body) ?: return
            send(ex, 200, "application/json", Gson().toJson(reply))
        } catch (e: Fail) {
            send(ex, e.code, "application/json", Gson().toJson(mapOf("msg" to e.message)))
        }
    }

    private fun answer(ex: HttpExchange, path: String, body: JsonObject): Map<String, Any?>? {
        fun str(key: String) = body[key]?.asString ?: ""
        fun user() = tokens[str("token")]?.let { accounts[it] } ?: throw Fail(401, "请先登录")
        return when (path) {
            "config" -> {
                val base = "http://${ex.requestHeaders.getFirst("Host")}/"
                config + mapOf("PRIVACY_URL" to base + "privacy", "AGREEMENT_URL" to base + "agreement", "SHARE_URL" to base + "download")
            }
            "user/login" -> {
                if (str("name").isEmpty() || str("password").isEmpty()) throw Fail(400, "请输入账号和密码")
                val account = accounts.getOrPut(str("name")) { Account(str("name"), str("password")) }
                if (account.password != str("password")) throw Fail(401, "账号或密码错误")
                session(account)
            }
            "user/onekey" -> {
                if (!str("token").startsWith("carrier:")) throw Fail(401, "一键登录失败")
                val phone = str("token").removePrefix("carrier:")
                session(accounts.getOrPut(phone) { Account(phone, "") })
            }
            "user/refresh" -> {
                val (name, expire) = refreshTokens.remove(str("refreshToken")) ?: throw Fail(401, "登录已失效")
                if (expire < System.currentTimeMillis()) throw Fail(401, "登录已过期")
                session(accounts[name] ?: throw Fail(401, "账号不存在"))
            }
            "user/info" -> user().let { mapOf("vip" to it.vip, "uses" to it.uses) }
            "user/delete" -> {
                val account = user()
                accounts.remove(account.name)
                tokens.values.removeAll { it == account.name }
                refreshTokens.values.removeAll { it.first == account.name }
                mapOf("msg" to "注销成功")
            }
            "ai/token" -> {
                user()
                val accessToken = UUID.randomUUID().toString()
                accessTokens.add(accessToken)
                mapOf("accessToken" to accessToken)
            }
            "ai/audit" -> {
                if (str("accessToken") !in accessTokens) throw Fail(401, "access token无效")
                mapOf("pass" to bannedWords.none { str("text").contains(it) })
            }
            "ai/stream" -> {
                val account = user()
                if (str("prompt").length > 2000) throw Fail(413, "内容过长")
                if (!account.vip && account.uses <= 0) throw Fail(402, "AI创作次数不足，请开通VIP")
                if (!account.vip) account.uses--
                stream(ex, compose(str("prompt")))
                null
            }
            "vip/offers" -> mapOf("offers" to offers)
            "vip/pay" -> {
                val account = user()
                if (offers.none { it["id"] == str("offerId") } || str("orderId").isEmpty()) throw Fail(400, "订单无效")
                account.vip = true
                mapOf("vip" to true, "uses" to account.uses, "msg" to "开通成功")
            }
            "feedback" -> {
                if (str("text").isBlank()) throw Fail(400, "请输入内容")
                feedback.add(str("kind") + ": " + str("text"))
                mapOf("msg" to "提交成功")
            }
            else -> throw Fail(404, "not found: $path")
        }
    }

    private fun session(account: Account): Map<String, Any> {
        val token = UUID.randomUUID().toString()
        val refreshToken = UUID.randomUUID().toString()
        val expire = System.currentTimeMillis() + 30 * DAY
        tokens[token] = account.name
        refreshTokens[refreshToken] = account.name to expire
        return mapOf("name" to account.name, "token" to token, "refreshToken" to refreshToken, "refreshExpire" to expire, "vip" to account.vip, "uses" to account.uses, "msg" to "登录成功")
    }

    /**
     * The stand-in model: a title from the prompt's head, then each "X为Y" requirement as a line.
     */
    fun compose(prompt: String): String {
        val parts = prompt.split('，', ',', '。', '\n').map { it.trim() }.filter { it.isNotEmpty() }
        val subject = parts.firstOrNull()?.removePrefix("请帮我生成一个")?.take(20) ?: "创作"
        val lines = parts.drop(1).map { part -> part.split("为", limit = 2).let { if (it.size == 2) "${it[0]}：${it[1]}。" else "$part。" } }
        return (listOf("《$subject》") + lines + "以上内容围绕“$subject”写成，共${parts.size}点要求。").joinToString("\n")
    }

    private fun stream(ex: HttpExchange, text: String) {
        ex.responseHeaders.add("Content-Type", "text/event-stream; charset=utf-8")
        ex.sendResponseHeaders(200, 0)
        val out = ex.responseBody
        for (chunk in text.chunked(8)) {
            out.write("data: ${Gson().toJson(mapOf("text" to chunk))}\n\n".toByteArray())
            out.flush()
            Thread.sleep(20)
        }
        out.write("data: [DONE]\n\n".toByteArray())
        out.close()
    }

    private fun send(ex: HttpExchange, code: Int, type: String, text: String) {
        val bytes = text.toByteArray()
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
