/*
 * Holds one family-center action; every field is nullable and defaults to null.
 */
package com.melredor.android.feature.portal

data class FamilyCenterActionDTO(
    val key: String? = null,
    val label: String? = null,
    val description: String? = null,
    val href: String? = null,
    val severity: String? = null,
)
