/*
 * Asset id is required; document id and reason default to null when omitted.
 */
package com.melredor.android.feature.portal

data class RequestDocumentAccessRequest(
    val assetId: String,
    val documentId: String? = null,
    val reason: String? = null
)
