/*
 * Groups three strings: a repository, a path and a symbol.
 */
package com.melredor.android.core.privacy

data class DataRightsSourceReference(
    val repository: String,
    val path: String,
    val symbol: String,
)
