package com.melredor.android.core.documents

/** A group with its member types — the shape the UI groups the type picker into. */
data class DocumentTypeGroupSection(
    val group: DocumentTypeGroup,
    val label: String,
    val types: List<DocumentTypeDef>,
)
