/*
 * Holds one step of a claim's progress, and every field may be null.
 */
package com.melredor.android.feature.portal

data class ClaimStep(
    val key: String? = null, val label: String? = null,
    val status: String? = null, val at: String? = null,
)
