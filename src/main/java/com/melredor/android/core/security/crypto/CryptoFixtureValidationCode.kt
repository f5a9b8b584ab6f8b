/*
 * Names each reason a crypto fixture can fail validation, from missing gates and failure cases to
 * unsafe paths and duplicate ids.
 */
package com.melredor.android.core.security.crypto

enum class CryptoFixtureValidationCode {
    MissingContractGate,
    MissingRequirement,
    MissingSourceReference,
    MissingRequiredDirection,
    PlaintextSecretAllowed,
    MissingTamperFailure,
    MissingWrongKeyFailure,
    MissingRedactionField,
    UnsafeArtifactPath,
    MissingReferenceGeneration,
    DuplicateFixtureId,
}
