/*
 * Starts the JDK's built-in HttpServer on a loopback port, points a MelreDorApiClient at it, and
 * checks one request end to end: the path template is filled from pathParameters, the owner bearer
 * token is sent, and the envelope's data decodes into the response type. The handler writes what
 * it saw into locals, which the assertions read after execute returns.
 */
package com.melredor.android.core.network

import com.melredor.android.core.config.AppEnvironment
import com.melredor.android.core.config.MelreDorConfig
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** The client resolves a catalogue path template against a real server and decodes the envelope. */
class MelreDorApiClientTest {
    /**
     * A data class, so the Success result compares equal by its id and status fields.
     */
    data class OwnershipTransfer(val id: String, val status: String)

    /**
     * Port 0 lets the system choose a free port; the client reads it back from
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun templateEndpointReachesItsPathAndDecodesTheEnvelope() {
        var seenPath: String? = null
        var seenAuthorization: String? = null
        /**
         * Binding "/" answers every path, so a wrongly built path still gets a reply and fails on
         * the seenPath assertion rather than as a 404.
         */
        server.createContext("/") { exchange ->
            seenPath = exchange.requestURI.rawPath
            seenAuthorization = exchange.requestHeaders.getFirst("Authorization")
            val body = """{"success":true,"data":{"id":"tr-42","status":"PENDING"},"traceId":"t-1"}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // The declared length must equal the body's byte count for the response to be
            // complete.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val client = MelreDorApiClient(
            config = MelreDorConfig(AppEnvironment.Dev, "http://127.0.0.1:${server.address.port}"),
            tokenProvider = object : BearerTokenProvider {
                // Only the OwnerBearer scope yields a token, so the Authorization header below is
                // present only if the client asked for that scope.
                override fun accessTokenFor(scope: AuthScope): String? = "owner-token".takeIf { scope == AuthScope.OwnerBearer }
            },
        )

        val result = client.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ControlledDisclosure.ownershipTransferDetailTemplate,
                responseType = OwnershipTransfer::class.java,
                pathParameters = mapOf("transferId" to "tr-42"),
            ),
        )

        /**
         * rawPath keeps the path as sent; tr-42 must stand where the template's transferId
         * parameter was.
         */
        assertEquals("/nominee/ownership-transfer/tr-42", seenPath)
        assertEquals("Bearer owner-token", seenAuthorization)
        assertEquals(ApiResult.Success(OwnershipTransfer("tr-42", "PENDING")), result)
    }
}
