/*
 * Describes one required crypto fixture and the JSON artifact it must supply. The init block
 * validates at construction, and a failed require throws IllegalArgumentException. As a result,
 * every instance has a kebab-case id, non-empty features, directions, primitives, source
 * references and blocked payloads, and an artifact name ending in .json with no slash. Guardrails
 * and sensitiveFields may still be empty.
 */
package com.melredor.android.core.security.crypto

import com.melredor.android.core.feature.MelreDorFeatureId

data class CryptoFixtureRequirement(
    val id: String,
    val surface: CryptoFixtureSurface,
    val featureIds: Set<MelreDorFeatureId>,
    val directions: Set<CryptoFixtureDirection>,
    val primitives: Set<CryptoFixturePrimitive>,
    val guardrails: Set<CryptoFixtureGuardrail>,
    val sensitiveFields: Set<String>,
    val sourceReferences: List<CryptoFixtureSourceReference>,
    val requiredArtifactName: String,
    val blockedPayloads: Set<String>
) {
    init {
        // Accepts lowercase alphanumeric words joined by single hyphens, such as crypto-v2, and
        // rejects Crypto, a--b, -a or an empty id.
        require(id.matches(Regex("[a-z0-9]+(-[a-z0-9]+)*"))) {
            "Fixture id must be kebab-case."
        }
        require(featureIds.isNotEmpty()) {
            "$id must name affected native features."
        }
        require(directions.isNotEmpty()) {
            "$id must declare at least one producer/consumer direction."
        }
        require(primitives.isNotEmpty()) {
            "$id must declare crypto primitives."
        }
        require(sourceReferences.isNotEmpty()) {
            "$id must include source references."
        }
        require(requiredArtifactName.endsWith(".json")) {
            "$id fixture artifact must be JSON."
        }
        require(!requiredArtifactName.contains('/')) {
            "$id artifact name must not encode local paths."
        }
        require(blockedPayloads.isNotEmpty()) {
            "$id must keep payload DTOs blocked until fixtures exist."
        }
    }
}
