/*
 * Immutable description of one document field; every property must be given, since none has a
 * default.
 */
package com.melredor.android.feature.documents

data class DocumentFieldDef(
    val key: String,
    val label: String,
    val type: String,
    val required: Boolean,
    val sensitive: Boolean,
    val options: List<String>,
    val ocrHint: String
)
