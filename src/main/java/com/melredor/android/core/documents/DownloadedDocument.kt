/*
 * Holds a fetched document's id, title, optional MIME type and raw bytes.
 */
package com.melredor.android.core.documents

data class DownloadedDocument(val documentId: String, val title: String, val mimeType: String?, val bytes: ByteArray)
