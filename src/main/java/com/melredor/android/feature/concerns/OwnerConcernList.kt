/*
 * Concern list returned by the backend, empty when none are supplied.
 */
package com.melredor.android.feature.concerns

data class OwnerConcernList(
    val concerns: List<OwnerConcern> = emptyList()
)
