package com.melredor.android.feature.readiness

/** A required document type with its display texts and matching keywords. */
data class RequiredDocumentType(
    val key: String,
    val label: String,
    val gapTitle: String,
    val hint: String,
    val keywords: List<String>,
)
