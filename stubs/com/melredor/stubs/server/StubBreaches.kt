// Stands in for Have I Been Pwned's Pwned Passwords range API (an outside host that can't be had here), served by
// the server stand-in under /pwnedpasswords: GET /pwnedpasswords/range/{first five hex digits of a SHA-1} answers
// `SUFFIX:COUNT` lines for every breached password whose hash starts so, padded (on Add-Padding: true) with
// zero-count lines of random suffixes as the real service pads. The breached passwords are only those a test adds.
package com.melredor.stubs.server

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

class StubBreaches internal constructor(private val random: SecureRandom) {
    /** Upper-case SHA-1 hex of each breached password -> times seen in breaches. */
    private val counts = ConcurrentHashMap<String, Int>()

    /** A test's own call: [password] turns up in a breach [times] more times. */
    fun add(password: String, times: Int = 1) {
        val hash = MessageDigest.getInstance("SHA-1").digest(password.toByteArray()).joinToString("") { "%02X".format(it) }
        counts.merge(hash, times, Int::plus)
    }

    /** GET [path] (after the /pwnedpasswords prefix): the range, or 400 for a prefix that isn't five hex digits. */
    internal fun range(method: String, path: String, padding: Boolean): Triple<Int, ByteArray, Map<String, String>> {
        val prefix = path.removePrefix("range/").uppercase()
        if (method != "GET" || !path.startsWith("range/") || !PREFIX.matches(prefix)) {
            return Triple(400, "The hash prefix was not in a valid format".toByteArray(), emptyMap())
        }
        val lines = counts.filterKeys { it.startsWith(prefix) }.map { (hash, count) -> "${hash.substring(5)}:$count" }.toMutableList()
        if (padding) {
            while (lines.size < PADDED_SIZE) lines += ByteArray(18).also(random::nextBytes).joinToString("") { "%02X".format(it) }.take(35) + ":0"
            lines.shuffle(random)
        }
        return Triple(200, lines.joinToString("\r\n").toByteArray(), mapOf("Content-Type" to "text/plain"))
    }

    private companion object {
        val PREFIX = Regex("^[0-9A-F]{5}$")
        const val PADDED_SIZE = 800
    }
}
