/*
 * Holds read-only file name, content type and base64 strings; as a plain class, instances compare
 * by reference.
 */
package com.melredor.android.ui.support

internal class AttachmentPayload(
    val fileName: String,
    val contentType: String,
    val base64: String,
)
