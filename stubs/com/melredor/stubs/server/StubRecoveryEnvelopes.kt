// Stands in for the MelreDor REST server the app talks to: the owner's recovery envelopes (/api/v1/vault/recovery-
// envelopes). The recovery-phrase envelope is upserted whole (one active at a time), read back for a reset on
// another device, listed as {items} and revoked by id.
package com.melredor.stubs.server

internal class StubRecoveryEnvelopes(private val store: StubStore, private val resources: StubResources) {
    private val collection = listOf("api", "v1", "vault", "recovery-envelopes")

    fun handle(call: StubCall): StubResult? {
        val records = { store.records(call.namespace, "/" + collection.joinToString("/")).values }
        val active = { records().lastOrNull { it["type"] == PHRASE && it["status"] == "ACTIVE" } }
        return when {
            call.is_("PUT", "/api/v1/vault/recovery-envelopes/recovery-phrase") -> {
                val envelope = call.json["envelope"] ?: throw StubError(422, "VALIDATION_FAILED", "envelope is required")
                val label = call.json.str("label") ?: "Recovery phrase"
                val record = active()?.apply { put("envelope", envelope); put("label", label); put("updatedAt", nowIso()) }
                    ?: resources.newRecord(call, collection, collection, mapOf("type" to PHRASE, "label" to label, "envelope" to envelope))
                StubResult.Json(record)
            }
            call.is_("GET", "/api/v1/vault/recovery-envelopes/recovery-phrase") -> StubResult.Json(active() ?: notFound("Recovery phrase envelope"))
            call.is_("GET", "/api/v1/vault/recovery-envelopes") -> StubResult.Json(mapOf("items" to records().toList()))
            else -> null
        }
    }

    private companion object {
        const val PHRASE = "RECOVERY_PHRASE"
    }
}
