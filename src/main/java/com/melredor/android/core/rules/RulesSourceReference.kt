/*
 * Holds a repository, path and symbol as strings, with no validation or derived values.
 */
package com.melredor.android.core.rules

data class RulesSourceReference(
    val repository: String,
    val path: String,
    val symbol: String
)
