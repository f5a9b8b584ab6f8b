/*
 * Holds the total number of nominees and how many are verified.
 */
package com.melredor.android.feature.readiness

data class NomineeCounts(val total: Int, val verified: Int)
