/*
 * Holds a workflow simulation outcome. Every field has a default, so an instance can be built with
 * none supplied.
 */
package com.melredor.android.feature.simulation

data class WorkflowSimulationResult(
    val workflowType: String? = null,
    val userId: String? = null,
    val steps: List<SimulationStep> = emptyList(),
    val disclosures: List<DisclosurePreview> = emptyList(),
    val summary: String? = null,
    val simulatedAt: String? = null,
    val dryRun: Boolean = false,
)
