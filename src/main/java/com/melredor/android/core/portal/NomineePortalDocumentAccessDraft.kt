/*
 * Pairs a nullable assetId with an optional documentId and reason, both defaulting to null.
 */
package com.melredor.android.core.portal

data class NomineePortalDocumentAccessDraft(
    val assetId: String?,
    val documentId: String? = null,
    val reason: String? = null
)
