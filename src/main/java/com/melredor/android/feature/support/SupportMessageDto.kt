/*
 * Holds one support message and its optional attachment details. Every field has a default, so a
 * missing value leaves seq at zero and the others null.
 */
package com.melredor.android.feature.support

data class SupportMessageDto(
    val seq: Long = 0,
    val id: String? = null,
    val authorType: String? = null,
    val body: String? = null,
    val status: String? = null,
    val createdAt: String? = null,
    val attachmentFileName: String? = null,
    val attachmentContentType: String? = null,
    val attachmentSizeBytes: Long? = null,
    val attachmentStorageRef: String? = null,
)
