// Stand-in for the factory server that ApiService talks to, which can't be had here: a small HTTP
// server on 127.0.0.1 (a free port). It keeps users with their passwords, the pad's current task,
// a firmware file and the DTU reports it receives, starting from the state below. Login hands out
// a token; every other call of the app needs it in the "token" header.
package factoryserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Requests pass one at a time through the synchronized handle. The firmware path is served as raw
 * bytes with no token check, and any other unknown path gets a 404 with no body. Other calls read
 * their fields from the query string of a GET, or from the request body otherwise. Replies are
 * JSON with code, errorMsg and data. All calls share the users, tokens and task, so a password
 * change or a report affects later logins and task reads.
 */
class FactoryServer {
    val users = mutableMapOf("worker" to "123456")
    private val tokens = HashMap<String, String>()
    // null: the pad has no task
    @Volatile
    var task: JsonObject? = JsonParser.parseString(TASK).asJsonObject
    val firmware = ByteArray(2048) { (it * 7).toByte() }
    val reports = CopyOnWriteArrayList<JsonObject>()
    // The path of every request received
    val requests = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add(path)
        if (path == FIRMWARE_PATH) {
            return send(exchange, firmware)
        }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = (if (exchange.requestMethod == "GET") exchange.requestURI.rawQuery ?: "" else body)
            .split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val user = tokens[exchange.requestHeaders.getFirst("token")]
        val reply = when (path) {
            "/pad/login" -> login(form["username"], form["password"], form["padCode"])
            "/pad/editPassword", "/pad/task", "/pad/fireware", "/pad/dtuResult" ->
                if (user == null) reply(401, "请先登录") else call(path, user, form["password"], body)
            else -> return exchange.sendResponseHeaders(404, -1)
        }
        send(exchange, reply.toString().toByteArray())
    }

    private fun call(path: String, user: String, password: String?, body: String) = when (path) {
        "/pad/editPassword" -> if (password.isNullOrEmpty()) reply(0, "密码不能为空") else {
            users[user] = password
            reply(1)
        }
        "/pad/task" -> reply(1, data = task)
        "/pad/fireware" -> reply(1, data = JsonObject().apply {
            addProperty("downloadUrl", url + FIRMWARE_PATH.substring(1))
            addProperty("md5", MessageDigest.getInstance("MD5").digest(firmware).joinToString("") { "%02x".format(it) })
            addProperty("fileSize", firmware.size)
        })
        else -> report(JsonParser.parseString(body).asJsonObject)
    }

    private fun login(username: String?, password: String?, padCode: String?): JsonObject {
        if (username == null || users[username] != password || padCode.isNullOrEmpty()) {
            return reply(0, "用户名或密码错误")
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = username
        return reply(1, data = JsonObject().apply {
            addProperty("token", token)
            addProperty("userName", username)
        })
    }

    // A passing report counts as one more finished product of the task
    private fun report(report: JsonObject): JsonObject {
        reports.add(report)
        val flow = task?.getAsJsonObject("belongToPadFlow")
        if (report.get("dtuCheckResult").asBoolean && flow != null) {
            flow.addProperty("finishNumber", flow.get("finishNumber").asInt + 1)
        }
        return reply(1)
    }

    private fun reply(code: Int, errorMsg: String? = null, data: JsonObject? = null) = JsonObject().apply {
        addProperty("code", code)
        addProperty("errorMsg", errorMsg)
        add("data", data)
    }

    private fun send(exchange: HttpExchange, bytes: ByteArray) {
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val FIRMWARE_PATH = "/files/fireware.bin"
        const val TASK = """{"productId":"P4G01","number":"DTU2026121701","code":"MO20261217",
            "productCreateTime":"2026-12-17","description":"4G DTU出厂检测","communicationName":"4G",
            "dataFormatName":"HEX","productTypeName":"4G DTU","publishTime":"2026-12-16",
            "createTime":"2026-12-16","updateTime":"2026-12-16","productionNumber":100,"finishNumber":"0",
            "belongToPadFlow":{"flowType":"DTU_CHECK","name":"4G DTU检测","finishNumber":0,"bindMac":false},
            "manualItem":[{"result":false}],"bandRate":115200}"""
    }
}
