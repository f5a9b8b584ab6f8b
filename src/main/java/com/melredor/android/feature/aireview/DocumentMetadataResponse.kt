/*
 * Metadata for one search result; omitted fields decode as null, and omitted tags as an empty
 * list.
 */
package com.melredor.android.feature.aireview

data class DocumentMetadataResponse(
    val targetRef: String? = null,
    val docType: String? = null,
    val expiryDate: String? = null,
    val tags: List<String> = emptyList(),
    val family: String? = null,
)
