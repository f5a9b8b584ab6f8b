/*
 * Every field has a default, so it builds with no arguments: empty channel, disabled.
 */
package com.melredor.android.feature.portal

data class VerificationMethod(
    val channel: String = "",
    val label: String? = null,
    val enabled: Boolean = false,
    val status: String? = null,
)
