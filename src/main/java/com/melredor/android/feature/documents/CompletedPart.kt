/*
 * Immutable pairing of a part number with its eTag string, compared by value.
 */
package com.melredor.android.feature.documents

data class CompletedPart(val partNumber: Int, val eTag: String)
