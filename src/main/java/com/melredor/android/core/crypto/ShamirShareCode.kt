/*
 * Turns a Shamir share into typed text and back. encode lays out the payload as x, then y, then a
 * checksum byte, writes it as uppercase hex and groups it in fours. decode undoes each step and
 * checks the checksum and the x range before it builds a Share.
 */
package com.melredor.android.core.crypto

/**
 * Human-transcribable share codes: hex, grouped in 4s, with a 1-byte
 * XOR checksum over (x || y). A mistyped share fails at decode time
 * instead of silently poisoning a combine. The index byte x must be
 * in 1..254.
 */
object ShamirShareCode {

    private val HEX = "0123456789ABCDEF".toCharArray()
    private const val GROUP = 4

    fun encode(share: ShamirSecretSharing.Share): String {
        require(share.x in 1..254) { "share x out of range: ${share.x}" }
        val payload = ByteArray(1 + share.y.size + 1)
        payload[0] = share.x.toByte()
        System.arraycopy(share.y, 0, payload, 1, share.y.size)
        // Example: x=1 and y=[0x0A,0x0B] give payload 01 0A 0B with checksum 01^0A^0B=00, so the
        // code is "010A-0B00".
        payload[payload.size - 1] = checksum(payload, payload.size - 1)
        return group(hex(payload))
    }

    fun decode(code: String): ShamirSecretSharing.Share {
        // Lowercase letters, spaces and dashes are all accepted, so "010a 0b00" decodes like
        // "010A-0B00".
        val hex = code.trim().uppercase().replace("-", "").replace(" ", "")
        // A length of at least 6 hex digits is at least 3 bytes: x, one y byte and the checksum.
        require(hex.length >= 4 + 2 && hex.length % 2 == 0) { "malformed share code" }
        val payload = unhex(hex)
        require(payload.size >= 3) { "share code too short" }
        val expected = checksum(payload, payload.size - 1)
        require(payload[payload.size - 1] == expected) { "share code checksum failed — check for typos" }
        val x = payload[0].toInt() and 0xFF
        require(x in 1..254) { "invalid share index" }
        val y = payload.copyOfRange(1, payload.size - 1)
        return ShamirSecretSharing.Share(x, y)
    }

    private fun checksum(bytes: ByteArray, len: Int): Byte {
        var c = 0
        for (i in 0 until len) c = c xor (bytes[i].toInt() and 0xFF)
        return c.toByte()
    }

    private fun hex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            val v = b.toInt() and 0xFF
            // For v=0xAB the high nibble picks 'A' and the low nibble picks 'B'.
            sb.append(HEX[v ushr 4]).append(HEX[v and 0x0F])
        }
        return sb.toString()
    }

    private fun unhex(s: String): ByteArray =
        ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    private fun group(s: String): String = s.chunked(GROUP).joinToString("-")
}
