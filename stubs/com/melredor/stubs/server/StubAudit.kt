// Stands in for the MelreDor REST server the app talks to: the owner's audit trail (/audit/me) as a hash chain.
// Each entry the server writes is numbered and carries the hash of the one before it and its own hash over its
// fields; GET /audit/verify walks the owner's entries from fromSeq, recomputes every hash and link, and reports how
// many rows it checked and where the chain first breaks.
package com.melredor.stubs.server

import java.security.MessageDigest

internal class StubAudit(private val store: StubStore) {
    /** Writes one entry to the end of the owner's chain. */
    fun append(sub: String, fields: Map<String, Any?>) {
        val entries = store.records("owner:$sub", PATH)
        val previous = entries.values.lastOrNull()
        val id = store.nextUuid()
        val entry: StubRecord = linkedMapOf("id" to id, "userId" to sub, "createdAt" to nowIso())
        entry.putAll(fields)
        entry["seq"] = (previous?.long("seq") ?: 0L) + 1
        entry["previousHash"] = previous?.get("hash")
        entry["hash"] = hashOf(entry)
        entries[id] = entry
    }

    fun handle(call: StubCall): StubResult? {
        if (!call.is_("GET", "/audit/verify")) return null
        val fromSeq = call.query["fromSeq"]?.toLongOrNull()?.coerceAtLeast(0) ?: 0
        val entries = store.records(call.namespace, PATH).values.filter { (it.long("seq") ?: 0) >= fromSeq }
        var previous = store.records(call.namespace, PATH).values.lastOrNull { (it.long("seq") ?: 0) < fromSeq }?.get("hash")
        var firstBreak: Map<String, Any?>? = null
        for (entry in entries) {
            val reason = when {
                entry["previousHash"] != previous -> "link to the previous entry does not match"
                entry["hash"] != hashOf(entry) -> "entry content does not match its hash"
                else -> null
            }
            if (reason != null) {
                firstBreak = mapOf("seq" to entry["seq"], "logId" to entry["id"], "reason" to reason)
                break
            }
            previous = entry["hash"]
        }
        return StubResult.Json(mapOf(
            "scope" to "USER", "verified" to (firstBreak == null), "fromSeq" to fromSeq, "checkedRows" to entries.size,
            "lastSeq" to entries.lastOrNull()?.get("seq"), "headHash" to entries.lastOrNull()?.get("hash"), "redactedLegacyRows" to 0,
            "anchorsChecked" to 0, "more" to false, "firstBreak" to firstBreak,
        ))
    }

    private fun hashOf(entry: Map<String, Any?>): String {
        val canonical = entry.filterKeys { it != "hash" }.toSortedMap().entries.joinToString("\n") { (k, v) -> "$k=$v" }
        return MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private companion object {
        const val PATH = "/audit/me"
    }
}
