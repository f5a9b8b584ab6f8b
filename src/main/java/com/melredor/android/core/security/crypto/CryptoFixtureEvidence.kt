/*
 * Records one fixture artifact: who produced and consumes it, its path, and boolean flags for
 * secret content and failure checks.
 */
package com.melredor.android.core.security.crypto

data class CryptoFixtureEvidence(
    val fixtureId: String,
    val producer: CryptoFixtureProducer,
    val consumer: CryptoFixtureConsumer,
    val artifactPath: String,
    val generatedByReferenceImplementation: Boolean,
    val containsPlaintextSecrets: Boolean,
    val verifiesTamperFailure: Boolean,
    val verifiesWrongKeyFailure: Boolean
)
