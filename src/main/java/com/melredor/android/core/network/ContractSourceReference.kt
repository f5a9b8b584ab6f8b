/*
 * Bundles three strings: a repository, a path within it, and a symbol.
 */
package com.melredor.android.core.network

data class ContractSourceReference(
    val repository: String,
    val path: String,
    val symbol: String,
)
