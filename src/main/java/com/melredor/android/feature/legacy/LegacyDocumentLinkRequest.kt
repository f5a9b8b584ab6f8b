/*
 * Pairs a document reference with a role string for a link request.
 */
package com.melredor.android.feature.legacy

data class LegacyDocumentLinkRequest(
    val documentRef: String,
    val role: String,
)
