package com.melredor.android.core.documents

/** Typed per-document field definition. */
data class DocumentTypeField(
    val key: String,
    val label: String,
    val type: DocumentTypeFieldType,
    val required: Boolean,
    val sensitive: Boolean,
    val options: List<String> = emptyList(),
    val ocrHint: String = "",
)
