/*
 * Carries one status entry; every field is optional and defaults to null.
 */
package com.melredor.android.feature.support

data class SystemStatusComponent(
    val key: String? = null,
    val name: String? = null,
    val state: String? = null,
    val message: String? = null
)
