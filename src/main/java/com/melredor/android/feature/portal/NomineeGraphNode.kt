/*
 * One node record; only id is required, and the other fields default to null.
 */
package com.melredor.android.feature.portal

data class NomineeGraphNode(
    val id: String,
    val type: String? = null,
    val label: String? = null,
    val detail: String? = null,
    val status: String? = null,
)
