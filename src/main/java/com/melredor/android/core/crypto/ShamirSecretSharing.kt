package com.melredor.android.core.crypto

import java.security.SecureRandom
import java.util.Random

/**
 * Shamir Secret Sharing over GF(256), byte-wise, with the AES
 * polynomial 0x11B.
 *
 * This does no key management: callers must zeroize [secret] and every
 * reconstructed secret themselves.
 */
object ShamirSecretSharing {

    /** A share: x in 1..255 (never 0), y equal length to the secret. */
    data class Share(val x: Int, val y: ByteArray) {
        override fun equals(other: Any?): Boolean =
            other is Share && x == other.x && y.contentEquals(other.y)
        override fun hashCode(): Int = 31 * x + y.contentHashCode()
        override fun toString(): String = "Share(x=$x, y=${y.contentToString()})"
    }

    private val secureRandom = SecureRandom()

    /** Split [secret] into [n] shares, any [threshold] of which reconstruct it. */
    fun split(
        secret: ByteArray,
        n: Int,
        threshold: Int,
        random: Random = secureRandom,
    ): List<Share> {
        // At least 2 so one share alone reveals nothing; at most n so enough shares exist.
        require(threshold in 2..n) { "Invalid threshold: threshold=$threshold n=$n" }
        // Share x is index plus one and must fit in one byte.
        require(n < 256) { "n must be < 255 (one x per share, x != 0)" }
        require(secret.isNotEmpty()) { "secret must not be empty" }

        val shares = Array(n) { ByteArray(secret.size) }
        val coeffs = IntArray(threshold)

        for (byteIdx in secret.indices) {
            // The constant term is the secret byte, so the polynomial at x = 0 gives it back.
            coeffs[0] = secret[byteIdx].toInt() and 0xFF
            for (i in 1 until threshold) coeffs[i] = random.nextInt(256)
            for (shareIdx in 0 until n) {
                // x starts at 1 because f(0) is the secret itself.
                val x = shareIdx + 1
                // Horner evaluation in GF(256).
                var y = 0
                // This computes ((c[t-1]·x + c[t-2])·x + …)·x + c[0]. With threshold 2 it is just
                // c1·x xor c0.
                for (i in threshold - 1 downTo 0) y = gfAdd(gfMul(y, x), coeffs[i])
                shares[shareIdx][byteIdx] = y.toByte()
            }
        }
        return (0 until n).map { Share(it + 1, shares[it]) }
    }

    /** Reconstruct the secret from at least threshold shares. Fewer shares
     *  give a wrong result without an error; mixed lengths and duplicate
     *  x values are rejected. */
    fun combine(shares: List<Share>): ByteArray {
        require(shares.isNotEmpty()) { "need at least one share" }
        val len = shares.first().y.size
        require(shares.all { it.y.size == len }) { "shares differ in length" }
        // A duplicate x would make a denominator xi xor xj zero, which gfInv rejects.
        require(shares.map { it.x }.toSet().size == shares.size) { "duplicate share x values" }

        val out = ByteArray(len)
        for (byteIdx in 0 until len) {
            // Lagrange interpolation at x = 0.
            var result = 0
            for (i in shares.indices) {
                val xi = shares[i].x
                var num = shares[i].y[byteIdx].toInt() and 0xFF
                var den = 1
                for (j in shares.indices) {
                    if (i == j) continue
                    val xj = shares[j].x
                    // In GF(256), subtraction is XOR, so (0 − xj) is xj and (xi − xj) is xi xor
                    // xj.
                    num = gfMul(num, xj)
                    den = gfMul(den, gfAdd(xi, xj))
                }
                // This term is y_i · Π xj / Π (xi xor xj), summed by XOR.
                result = gfAdd(result, gfMul(num, gfInv(den)))
            }
            out[byteIdx] = result.toByte()
        }
        return out
    }

    // --- GF(256), AES polynomial 0x11B --------------------------------

    private fun gfAdd(a: Int, b: Int): Int = (a xor b) and 0xFF

    /**
     * Shift-and-add multiplication. When bit 7 shifts out, XOR with 0x1B reduces by 0x11B. For
     * example, gfMul(0x57, 0x83) = 0xC1.
     */
    private fun gfMul(a: Int, b: Int): Int {
        var product = 0
        var mcand = a and 0xFF
        var mplier = b and 0xFF
        // Eight rounds consume every bit of the one-byte multiplier.
        repeat(8) {
            if (mplier and 1 != 0) product = product xor mcand
            val highBit = mcand and 0x80 != 0
            mcand = (mcand shl 1) and 0xFF
            if (highBit) mcand = mcand xor 0x1B
            mplier = mplier shr 1
        }
        return product and 0xFF
    }

    /** Multiplicative inverse as a^254 (Fermat) by square-and-multiply. */
    private fun gfInv(a: Int): Int {
        // Zero has no inverse; a^254 would silently return 0.
        require(a and 0xFF != 0) { "GF inverse of zero" }
        var result = 1
        var base = a and 0xFF
        // a^255 = 1 for every nonzero a, so a^254 is a^-1. For example, gfInv(0x53) = 0xCA.
        var exp = 254
        while (exp > 0) {
            if (exp and 1 == 1) result = gfMul(result, base)
            base = gfMul(base, base)
            exp = exp shr 1
        }
        return result
    }
}
