package com.melredor.android.feature.portal

import com.melredor.android.core.crypto.VaultCrypto

/**
 * Pure document-room operations: key parsing, rendering of note bodies and sealing of new ones.
 */
object DocumentRoomComposer {

    sealed interface Body {
        data class Text(val value: String) : Body

        /** The note was withdrawn or carries no ciphertext to decrypt. */
        object Withdrawn : Body

        /**
         * No document key was supplied. This is NOT a decryption failure — the
         * ciphertext is present, it just cannot be read without the key.
         */
        object Locked : Body

        /** A key was supplied but the note still will not decrypt. */
        object Unreadable : Body
    }

    private val HEX_KEY = Regex("^[0-9a-f]{64}$")

    /** Parse a 32-byte key given as hex, or null. Never guesses, never half-accepts. */
    fun keyFromHex(hex: String): ByteArray? {
        // Trimming and lowercasing first lets surrounding whitespace and uppercase hex digits
        // through.
        val clean = hex.trim().lowercase()
        if (!HEX_KEY.matches(clean)) return null
        // Each byte comes from two hex characters, so "ff" parses to 255 and is stored as -1.
        return ByteArray(32) { i -> clean.substring(i * 2, i * 2 + 2).toInt(16).toByte() }
    }

    fun isCompleteKey(hex: String): Boolean = keyFromHex(hex) != null

    fun render(comment: RoomCommentDTO, key: ByteArray?): Body =
        render(comment.ciphertext, comment.withdrawnAt, key)

    fun render(ciphertext: String?, withdrawnAt: String?, key: ByteArray?): Body = when {
        // Withdrawal is checked before the key, so a withdrawn note reads as Withdrawn even when
        // no key is supplied.
        withdrawnAt != null || ciphertext == null -> Body.Withdrawn
        key == null -> Body.Locked
        else -> try {
            Body.Text(VaultCrypto.decrypt(ciphertext, key))
        } catch (_: Exception) {
            Body.Unreadable
        }
    }

    /** Encrypt the trimmed plaintext body, or null when there is no key or nothing to post. */
    fun seal(plaintext: String, key: ByteArray?): String? {
        val body = plaintext.trim()
        if (key == null || body.isEmpty()) return null
        return VaultCrypto.encrypt(body, key)
    }
}
