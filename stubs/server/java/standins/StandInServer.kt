// Stand-in for the news API and the FCM send endpoint (test class path only; no outside host is called):
// an HTTP server on 127.0.0.1 answering headlines from a JSON file and recording pushes.
// The news file is either one answer {"status":"ok","totalResults":N,"articles":[...]} for every request,
// or answers keyed by a query parameter, e.g. {"sources=google-news-in": {...}, "country=in": {...}}.
// "{host}" in the file is replaced by this server's base URL (for image and article links).
package standins

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections

class StandInServer {
    class Push(val path: String, val body: String)

    val pushes: MutableList<Push> = Collections.synchronizedList(mutableListOf())
    private var server: HttpServer? = null
    private var news: JSONObject? = null

    fun start(newsFile: File?): String {
        stop()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${http.address.port}"
        news = newsFile?.let { JSONObject(it.readText().replace("{host}", base)) }
        pushes.clear()
        http.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val (code, answer) = when {
                // Any POST to any path is recorded and answered 200 with an empty object, with no
                // authorization check, where FCM rejects a request without a valid key.
                exchange.requestMethod == "POST" -> {
                    pushes.add(Push(path, exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
                    200 to "{}"
                }
                // No apiKey parameter is needed here, unlike the News API.
                exchange.requestMethod == "GET" && path.startsWith("/v2/top-headlines") ->
                    200 to headlines(exchange.requestURI.rawQuery.orEmpty().split('&'))
                else -> 404 to "{}"
            }
            val bytes = answer.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
        server = http
        return base
    }

    private fun headlines(params: List<String>): String {
        val all = news ?: return EMPTY
        if (all.has("articles")) return all.toString()
        for (key in all.keys()) if (key in params) return all.getJSONObject(key).toString()
        return EMPTY
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private companion object {
        const val EMPTY = """{"status":"ok","totalResults":0,"articles":[]}"""
    }
}
