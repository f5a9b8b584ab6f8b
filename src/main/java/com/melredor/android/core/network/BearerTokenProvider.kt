/*
 * Supplies a token and an optional device fingerprint for each scope, and the fingerprint defaults
 * to null.
 */
package com.melredor.android.core.network

/**
 * Resolves tokens per [AuthScope].
 */
interface BearerTokenProvider {
    fun accessTokenFor(scope: AuthScope): String?
    fun deviceFingerprintFor(scope: AuthScope): String? = null
}
