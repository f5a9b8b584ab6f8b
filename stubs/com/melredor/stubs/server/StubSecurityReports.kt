// Stands in for the MelreDor REST server the app talks to: the security and estate reports it works out from what
// the owner stored rather than stores as sent. The vault's migration report (items moved into the legacy register,
// by the mark each move leaves on its item) and the same per legacy store; the documents' integrity (each
// document's encrypted bytes still stored, at the size and SHA-256 recorded when it was registered); the life
// confidence score from the owner's recent signs of life (check-ins, reported activity, sign-ins); and the legacy
// register's hygiene: the category taxonomy that the record-type catalogue declares, records that look the same to the
// server (same type and the same plain facets, country and institution: it can't read the sealed rest), and merging
// one such record into another.
package com.melredor.stubs.server

import java.security.MessageDigest
import java.time.Instant
import java.time.temporal.ChronoUnit

internal class StubSecurityReports(
    private val store: StubStore,
    private val files: StubFiles,
    private val types: StubLegacyTypes,
) {
    fun handle(call: StubCall): StubResult? {
        val s = call.segments
        return when {
            call.is_("GET", "/vault/items/migration-report") -> StubResult.Json(migration(call, VAULT_ITEMS, null))
            call.is_("PUT", "/vault/items/{}/migration") -> mark(call, VAULT_ITEMS, s[2], null)
            // A legacy store's rows (/api/v1/bank-accounts ...): the same report, named by the store.
            call.method == "GET" && s.size == 4 && s.take(2) == API_V1 && s[3] == "migration-report" && s[2] in STORES ->
                StubResult.Json(migration(call, "/api/v1/${s[2]}", s[2]))
            call.method == "PUT" && s.size == 5 && s.take(2) == API_V1 && s[4] == "migration" && s[2] in STORES ->
                mark(call, "/api/v1/${s[2]}", s[3], s[2])
            call.is_("GET", "$LEGACY_OBJECTS/duplicates") -> duplicates(call)
            call.is_("POST", "$LEGACY_OBJECTS/{}/merge") -> merge(call)
            call.is_("GET", "/documents/integrity") -> integrity(call)
            call.is_("GET", "/alive/confidence/{}") -> confidence(call)
            call.is_("GET", "/api/v1/legacy/taxonomy/vault-key-categories") -> StubResult.Json(categories { true })
            // Client-side encryption is what a type's sensitive fields get.
            call.is_("GET", "/api/v1/legacy/taxonomy/client-crypto-categories") -> StubResult.Json(categories { type ->
                (type["fields"] as? List<*>).orEmpty().any { (it as? Map<*, *>)?.get("sensitive") == true }
            })
            else -> null
        }
    }

    /** Rows of [path], and how many carry the mark of a move into the legacy register. */
    private fun migration(call: StubCall, path: String, slug: String?): Map<String, Any?> {
        val rows = store.records(call.namespace, path).values
        val migrated = rows.count { it["legacyObjectId"] != null }.toLong()
        return linkedMapOf<String, Any?>("totalRows" to rows.size.toLong(), "migratedRows" to migrated, "unmigratedRows" to rows.size - migrated)
            .apply { if (slug != null) put("store", slug) }
    }

    /** Marks row [id] of [path] as moved into the owner's legacy object named in the body; answers the report. */
    private fun mark(call: StubCall, path: String, id: String, slug: String?): StubResult {
        val row = store.find(call.namespace, path, id) ?: notFound(if (slug == null) "Vault item" else "Record")
        val objectId = call.require("legacyObjectId")
        store.find(call.namespace, LEGACY_OBJECTS, objectId) ?: notFound("Legacy object")
        row["legacyObjectId"] = objectId
        row["migratedAt"] = nowIso()
        return StubResult.Json(migration(call, path, slug))
    }

    /** Live records with a plain facet or institution, grouped by a fingerprint of their type and what the server sees. */
    private fun duplicates(call: StubCall): StubResult {
        val live = store.records(call.namespace, LEGACY_OBJECTS).values.filter { it["status"] !in setOf("ARCHIVED", "MERGED") }
        val groups = live.filter { (it["facets"] as? Map<*, *>).orEmpty().isNotEmpty() || it["institutionId"] != null }.groupBy { o ->
            val seen = listOf(o["typeKey"], (o["facets"] as? Map<*, *>).orEmpty().entries.sortedBy { it.key.toString() }, o["country"], o["institutionId"])
            MessageDigest.getInstance("SHA-256").digest(seen.toString().toByteArray()).joinToString("") { "%02x".format(it) }
        }.filterValues { it.size > 1 }
        return StubResult.Json(groups.map { (fingerprint, objects) ->
            mapOf("contentFingerprint" to fingerprint, "typeKey" to objects.first()["typeKey"], "objects" to objects)
        })
    }

    /** Folds the record the body names into the one in the path: the kept one takes the sealed parts sent; the other is gone. */
    private fun merge(call: StubCall): StubResult {
        val kept = store.find(call.namespace, LEGACY_OBJECTS, call.params[0]) ?: notFound("Legacy object")
        val losingId = call.require("losingObjectId")
        val losing = store.find(call.namespace, LEGACY_OBJECTS, losingId) ?: notFound("Legacy object")
        if (losing === kept) throw StubError(422, "VALIDATION_FAILED", "A record can't be merged into itself")
        listOf("encryptedTitle", "encryptedFields", "encryptedNotes", "facets").forEach { k -> call.json[k]?.let { kept[k] = it } }
        kept["version"] = (kept.long("version") ?: 1) + 1
        kept["updatedAt"] = nowIso()
        store.remove(call.namespace, LEGACY_OBJECTS, losing)
        return StubResult.Json(kept)
    }

    private fun integrity(call: StubCall): StubResult {
        val owner = call.owner().sub
        val rows = store.records(call.namespace, "/documents").values.map { doc ->
            val stored = doc.str("storageKey")?.let { files.stored(owner, it) }
            val status = when {
                stored == null -> "MISSING"
                doc.long("fileSize")?.let { it != stored.first } == true -> "SIZE_MISMATCH"
                doc.str("checksum")?.let { !it.equals(stored.second, ignoreCase = true) } == true -> "CHECKSUM_MISMATCH"
                else -> "OK"
            }
            linkedMapOf("documentId" to (doc["documentId"] ?: doc["id"]).toString(), "title" to doc["title"], "status" to status,
                "ciphertextBytes" to stored?.first, "hasChecksum" to (doc["checksum"] != null))
        }
        val healthy = rows.count { it["status"] == "OK" }
        return StubResult.Json(mapOf("totalDocuments" to rows.size, "healthy" to healthy, "issues" to rows.size - healthy, "documents" to rows))
    }

    /**
     * Signs of life in the last [WINDOW_DAYS] days, by kind: each check-in counts 20 (up to 60), each sign-in 5 (up to 25),
     * each other reported activity 5 (up to 15). The score is their sum, at most 100.
     */
    private fun confidence(call: StubCall): StubResult {
        val sub = call.owner().sub
        val ns = call.namespace
        val since = Instant.now().minus(WINDOW_DAYS, ChronoUnit.DAYS)
        fun records(path: String) = listOfNotNull(store.singleton(ns, path)) + store.records(ns, path).values
        val signals = buildList {
            listOf("/alive/confirm", "/alive/confirm-safe").flatMap(::records).forEach { add("CHECK_IN" to at(it, "updatedAt")) }
            records("/alive/activity").forEach { add((it.str("activityType") ?: "ACTIVITY").uppercase() to at(it, "updatedAt")) }
            store.records(ns, "/audit/me").values.filter { it["eventType"] == "LOGIN_SUCCESS" }.forEach { add("LOGIN" to at(it, "createdAt")) }
        }.mapNotNull { (kind, at) -> at?.takeIf { it.isAfter(since) }?.let { kind to it } }
        val contributions = signals.groupBy({ it.first }, { it.second }).map { (kind, times) ->
            val (each, cap) = WEIGHTS[kind] ?: (5 to 15)
            linkedMapOf("activityType" to kind, "lastSeenAt" to isoOf(times.max()), "count" to times.size.toLong(),
                "contribution" to minOf(cap, each * times.size))
        }.sortedByDescending { it["contribution"] as Int }
        val score = minOf(100, contributions.sumOf { it["contribution"] as Int })
        return StubResult.Json(linkedMapOf(
            "userId" to sub, "score" to score, "band" to when { score >= 70 -> "HIGH"; score >= 40 -> "MEDIUM"; else -> "LOW" },
            "signalCount" to signals.size, "windowDays" to WINDOW_DAYS, "lastSignalAt" to signals.maxOfOrNull { it.second }?.let(::isoOf),
            "topSignals" to contributions,
        ))
    }

    private fun at(record: Map<String, Any?>, field: String): Instant? = record.str(field)?.let { runCatching { Instant.parse(it) }.getOrNull() }

    /** The key categories of the catalogue's types that [include] keeps, as category ids (lower case), sorted. */
    private fun categories(include: (Map<String, Any?>) -> Boolean): List<String> =
        types.all().filter(include).mapNotNull { it.str("keyCategory")?.trim()?.lowercase() }.distinct().sorted()

    private companion object {
        const val VAULT_ITEMS = "/vault/items"
        const val LEGACY_OBJECTS = "/api/v1/legacy/objects"
        const val WINDOW_DAYS = 30L
        val API_V1 = listOf("api", "v1")
        /** The legacy stores whose rows move into the register (the app's LegacyStore slugs). */
        val STORES = setOf("bank-accounts", "insurance-policies", "properties", "credentials", "crypto-assets", "medical-records")
        val WEIGHTS = mapOf("CHECK_IN" to (20 to 60), "LOGIN" to (5 to 25))
    }
}
