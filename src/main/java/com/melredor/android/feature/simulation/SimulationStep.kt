/*
 * Describes one simulation step by name, description, outcome and notes, all optional.
 */
package com.melredor.android.feature.simulation

data class SimulationStep(
    val name: String? = null,
    val description: String? = null,
    val outcome: String? = null,
    val notes: String? = null,
)
