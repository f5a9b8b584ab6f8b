/*
 * Value record that locates a fixture's source by repository, path and symbol.
 */
package com.melredor.android.core.security.crypto

data class CryptoFixtureSourceReference(
    val repository: String,
    val path: String,
    val symbol: String,
)
