/*
 * Problem kinds that the readiness plan's validation reports, each at most once per call.
 */
package com.melredor.android.core.migration

enum class NativeMigrationValidationIssue {
    MissingCheckpoint,
    DuplicateCheckpoint,
    MissingSourceEvidence,
    MissingApiEvidence,
    MissingNativeEvidence,
    MissingFeatureMapping,
    MissingZeroKnowledgeGuardrail,
    MissingGlobalRolloutGuardrail,
    UnsafeEvidenceValue,
}
