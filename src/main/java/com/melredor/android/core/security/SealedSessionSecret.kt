/*
 * Pairs a sealed secret's nonce and ciphertext; equality and hashing compare array contents, so
 * equal bytes held in different arrays compare equal.
 */
package com.melredor.android.core.security

/** Nonce and ciphertext of a sealed session secret. */
data class SealedSessionSecret(
    val nonce: ByteArray,
    val ciphertext: ByteArray,
) {
    override fun equals(other: Any?): Boolean =
        other is SealedSessionSecret &&
            nonce.contentEquals(other.nonce) &&
            ciphertext.contentEquals(other.ciphertext)

    override fun hashCode(): Int = 31 * nonce.contentHashCode() + ciphertext.contentHashCode()
}
