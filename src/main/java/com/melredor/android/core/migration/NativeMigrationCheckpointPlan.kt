/*
 * Holds one checkpoint's plan: its affected features, three sets of evidence strings and the
 * required guardrails, compared by value as a data class.
 */
package com.melredor.android.core.migration

import com.melredor.android.core.feature.MelreDorFeatureId

data class NativeMigrationCheckpointPlan(
    val checkpoint: NativeMigrationCheckpoint,
    val id: String,
    val featureIds: Set<MelreDorFeatureId>,
    val sourceEvidence: Set<String>,
    val apiEvidence: Set<String>,
    val nativeEvidence: Set<String>,
    val guardrails: Set<NativeMigrationGuardrail>,
)
