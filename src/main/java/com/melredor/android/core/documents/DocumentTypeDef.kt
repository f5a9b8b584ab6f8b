package com.melredor.android.core.documents

/** One entry in the shared document-type catalogue. */
data class DocumentTypeDef(
    val id: String,
    val label: String,
    val group: DocumentTypeGroup,
    val legacyCategory: String,
    val hasExpiry: Boolean,
    val defaultReminderOffsets: List<Int> = emptyList(),
    val fields: List<DocumentTypeField> = emptyList(),
)
