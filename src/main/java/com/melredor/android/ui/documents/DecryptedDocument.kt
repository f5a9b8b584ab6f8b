package com.melredor.android.ui.documents

/**
 * Decrypted content of a document together with its title and MIME type.
 *
 * [wipe] zeroes the byte buffer and releases it; [bytes] is null afterwards.
 */
class DecryptedDocument(
    val title: String,
    val mimeType: String?,
    bytes: ByteArray,
) {
    /**
     * Keeps the caller's array itself, so wiping also zeroes it.
     */
    private var buffer: ByteArray? = bytes

    val bytes: ByteArray?
        get() = buffer

    fun wipe() {
        // A second call does nothing once the buffer is null.
        buffer?.fill(0)
        buffer = null
    }
}
