/*
 * One taxonomy entry identified by key; every other field is optional, and weight defaults to
 * zero.
 */
package com.melredor.android.feature.readiness

data class ReadinessTaxonomyNode(
    val key: String,
    val section: String? = null,
    val label: String? = null,
    val weight: Int = 0,
    val appliesWhenField: String? = null,
    val appliesWhenEquals: Boolean? = null,
    val signal: String? = null,
    val fixRoute: String? = null
)
