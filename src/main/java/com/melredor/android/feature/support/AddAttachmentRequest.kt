/*
 * Attachment upload body that carries Base64 content. toString prints the encoded length instead
 * of the content, which keeps logs short.
 */
package com.melredor.android.feature.support

data class AddAttachmentRequest(
    val fileName: String,
    val contentType: String,
    val contentBase64: String
) {
    override fun toString(): String =
        "AddAttachmentRequest(fileName=$fileName, contentType=$contentType, bytes=${contentBase64.length})"
}
