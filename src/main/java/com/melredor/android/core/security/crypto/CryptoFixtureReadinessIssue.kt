/*
 * Names the problems that can leave a fixture requirement or its evidence not ready, from missing
 * parts to unsafe paths.
 */
package com.melredor.android.core.security.crypto

enum class CryptoFixtureReadinessIssue {
    MissingRequirementEvidence,
    MissingProducer,
    MissingConsumer,
    MissingArtifactPath,
    UnsafeArtifactPath,
    EvidenceAllowsPlaintextSecrets,
    MissingTamperFailure,
    MissingWrongKeyFailure,
    EvidenceNotReferenceGenerated,
    UnknownFixtureEvidence
}
