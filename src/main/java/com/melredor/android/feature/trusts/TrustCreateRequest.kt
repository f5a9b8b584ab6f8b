/*
 * Holds an encrypted name and a trust type; the terms and jurisdiction default to null.
 */
package com.melredor.android.feature.trusts

data class TrustCreateRequest(
    val encryptedName: String,
    val encryptedTerms: String? = null,
    val trustType: String,
    val jurisdiction: String? = null
)
