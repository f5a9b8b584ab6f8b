/*
 * One document link: a document reference and role tied to an object.
 */
package com.melredor.android.feature.legacy

data class LegacyDocumentLinkResponse(
    val id: String,
    val objectId: String,
    val documentRef: String,
    val role: String,
    val createdAt: String? = null,
)
