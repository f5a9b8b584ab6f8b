/*
 * Holds an integer percent and the names of fields still missing.
 */
package com.melredor.android.feature.willbuilder

data class WillCompletion(
    val percent: Int,
    val missingFields: List<String>,
)
