/*
 * Value describing a document type, its expiry settings and field definitions; equality compares
 * every property.
 */
package com.melredor.android.feature.documents

data class DocumentTypeDef(
    val id: String,
    val label: String,
    val group: String,
    val legacyCategory: String,
    val hasExpiry: Boolean,
    val defaultReminderOffsets: List<Int>,
    val fields: List<DocumentFieldDef>,
)
