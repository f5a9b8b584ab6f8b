/*
 * One edge record; every field, including source and target, defaults to null.
 */
package com.melredor.android.feature.portal

data class NomineeGraphEdge(
    val source: String? = null,
    val target: String? = null,
    val kind: String? = null,
    val label: String? = null,
)
