/*
 * Simulation outcome; every field has a default, so absent JSON fields become null, empty lists or
 * false.
 */
package com.melredor.android.feature.familygraph

data class LegacyPlanProjection(
    val simulatedAt: String? = null,
    val recipients: List<RecipientOutcome> = emptyList(),
    val strandedAssets: List<String> = emptyList(),
    val anyoneWouldReceive: Boolean = false,
)
