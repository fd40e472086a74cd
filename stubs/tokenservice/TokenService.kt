/*
 * Stand-in for the media cloud's token service on 127.0.0.1 at a free port: /circle/v1/api/token answers
 * {"data":"<token>"}, a fresh token for the query's member_id (a guest's when empty); other paths get 404.
 */
package tokenservice

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class TokenService {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** the base address for the media.api.base property */
    val baseUrl get() = "http://127.0.0.1:${server.address.port}/v2/"

    init {
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path != "/circle/v1/api/token") {
                exchange.sendResponseHeaders(404, -1)
            } else {
                val memberId = URLDecoder.decode(exchange.requestURI.rawQuery.substringAfter("member_id="), "UTF-8")
                val token = memberId.ifEmpty { "guest" } + "-" + UUID.randomUUID()
                val body = JSONObject().put("data", token).toString().toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
