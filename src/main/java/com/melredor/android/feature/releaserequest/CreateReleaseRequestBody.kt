package com.melredor.android.feature.releaserequest

/** Request body for opening a release request. */
internal data class CreateReleaseRequestBody(
    val reason: String,
    /** Optional document cited as evidence. */
    val evidenceDocumentId: String? = null,
)
