/*
 * Pairs a pilot status with the external blockers and evidence tokens that are still missing.
 */
package com.melredor.android.core.migration

data class NativeMigrationPilotDecision(
    val status: NativeMigrationPilotStatus,
    val missingExternalBlockers: Set<NativeMigrationExternalBlocker>,
    val missingEvidenceTokens: Set<String>,
)
