// Stands in for the MelreDor REST server the app talks to: the generic record endpoints. What each route does is
// read from the shape of the catalogue's paths: POST on a collection creates, GET lists, collection/{id} reads,
// updates and deletes, POST collection/{id}/<verb> changes the stored record's status, trailing words after a
// collection (pending, expiring, unread-count...) are views computed from what is stored, and a fixed path that
// is no collection holds one document per caller.
package com.melredor.stubs.server

import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit

internal class StubResources(private val routes: StubRouteTable, private val store: StubStore) {

    fun handle(call: StubCall): StubResult {
        call.idempotencyKey()?.let { key -> store.replay(key)?.let { return StubResult.Json(it) } }
        val result = dispatch(call)
        call.idempotencyKey()?.let { key -> (result as? StubResult.Json)?.let { store.remember(key, it.value) } }
        return result
    }

    private fun StubCall.idempotencyKey(): String? =
        headers["idempotency-key"]?.takeIf { method == "POST" }?.let { "$namespace $method $pathKey $it" }

    private fun dispatch(call: StubCall): StubResult {
        // Marking the vault reviewed moves the next review a cadence ahead on the owner's review settings.
        if (call.is_("POST", "/api/v1/nudges/vault-review/reviewed")) {
            val path = call.segments.dropLast(1)
            val settings = store.singleton(call.namespace, key(path)) ?: freshSingleton(call, path).also { store.putSingleton(call.namespace, key(path), it) }
            settings["lastReviewedAt"] = nowIso()
            settings["nextReviewAt"] = isoOf(Instant.now().plus((settings.long("cadenceDays") ?: 90L), ChronoUnit.DAYS))
            return StubResult.Json(settings)
        }
        val pattern = call.route.segments
        val path = call.segments
        val last = pattern.last()
        // collection/{id}
        if (last == "{}") {
            val collection = pattern.dropLast(1)
            val id = path.last()
            if (call.method == "GET" && id.equals(call.ownerSub, ignoreCase = true)) {
                val base = collection.dropLastWhile { it == "user" || it == "users" }
                if (base.isNotEmpty() && isCollection(base)) {
                    return listing(call, path.subList(0, base.size), base, emptyList())
                }
                // A document written on the bare path and read back under the owner's id (/alive/signals).
                if (base.isNotEmpty() && routes.has("PUT", base) && !isCollection(base)) return singleton(call, path.subList(0, base.size))
            }
            if (isCollection(collection) || store.hasCollection(call.namespace, key(path.dropLast(1)))) {
                return item(call, path.dropLast(1), collection, id)
            }
            return singleton(call, path)
        }
        // collection/{id}/<word>
        if (pattern.size >= 2 && pattern[pattern.size - 2] == "{}" && !isCollection(pattern)) {
            val collection = pattern.dropLast(2)
            if (isCollection(collection) || store.hasCollection(call.namespace, key(path.dropLast(2)))) {
                // collection/{own user id}/<word>: a view of the caller's whole collection (/escalation/user/{uid}/active).
                if (call.method == "GET" && path[path.size - 2].equals(call.ownerSub, ignoreCase = true) &&
                    store.find(call.namespace, key(path.dropLast(2)), path[path.size - 2]) == null
                ) {
                    val base = collection.dropLastWhile { it == "user" || it == "users" }.ifEmpty { collection }
                    return listing(call, path.subList(0, base.size), base, listOf(last))
                }
                return itemWord(call, path.dropLast(2), path[path.size - 2], last)
            }
        }
        // A fixed path the server itself fills (the audit trail) lists what it holds.
        if (isCollection(pattern) || (call.method == "GET" && key(path) in SERVER_FILLED)) return collection(call, path, pattern)
        // collection/<words>: a view of the nearest collection above, or a create under another name
        val base = (pattern.size - 1 downTo 1).firstOrNull { n -> pattern.subList(n, pattern.size).none { it == "{}" } && isCollection(pattern.subList(0, n)) }
        if (base != null) {
            val words = pattern.subList(base, pattern.size)
            val basePath = path.subList(0, base)
            when {
                call.method == "GET" -> return listing(call, basePath, pattern.subList(0, base), words)
                call.method == "POST" && words.size == 1 && words[0] in CREATE_WORDS -> return create(call, basePath, pattern.subList(0, base))
                call.method == "POST" && words.last().endsWith("-all") -> return bulk(call, basePath, words.last().removeSuffix("-all"))
            }
        }
        return singleton(call, path)
    }

    /** A path is a collection when the catalogue has items under it, or lists and creates plural things on it. */
    fun isCollection(pattern: List<String>): Boolean {
        if (pattern.isEmpty()) return false
        // Written whole by PUT and never listed: one document per caller, whatever is read under it.
        if (routes.has("PUT", pattern) && !routes.has("GET", pattern) && !routes.has("POST", pattern)) return false
        if (routes.anyMethodAt(pattern + "{}")) return true
        val word = pattern.last()
        return word != "{}" && routes.has("GET", pattern) && routes.has("POST", pattern) && !routes.has("PUT", pattern) &&
            !routes.has("PATCH", pattern) && word.endsWith("s") && word !in NOT_PLURAL
    }

    private fun collection(call: StubCall, path: List<String>, pattern: List<String>): StubResult = when (call.method) {
        "GET" -> listing(call, path, pattern, emptyList())
        "POST", "PUT" -> create(call, path, pattern)
        "DELETE" -> {
            val removed = store.records(call.namespace, key(path)).size
            store.records(call.namespace, key(path)).clear()
            deleted(call, mapOf("removed" to removed), "Removed $removed")
        }
        else -> throw StubError(405, "METHOD_NOT_ALLOWED", "${call.method} is not allowed here")
    }

    fun create(call: StubCall, path: List<String>, pattern: List<String>, extra: Map<String, Any?> = emptyMap()): StubResult.Json {
        val record = newRecord(call, path, pattern, call.bodyRecord() + extra)
        return StubResult.Json(record, 201)
    }

    /** Stores [fields] as a new record of the collection at [path], with the ids and server fields its readers expect. */
    fun newRecord(call: StubCall, path: List<String>, pattern: List<String>, fields: Map<String, Any?>, idKind: IdKind? = null): StubRecord {
        val kind = idKind ?: ID_KINDS[key(pattern)] ?: routes.itemKind(pattern)
        val idName = idName(pattern)
        val records = store.records(call.namespace, key(path))
        val offered = fields[idName]?.toString()?.takeIf { it.isNotBlank() && !records.containsKey(it) && fits(it, kind) }
        val id: Any = offered?.let { if (kind == IdKind.LONG) it.toLong() else it }
            ?: if (kind == IdKind.LONG) store.nextLongId() else store.nextUuid()
        val now = nowIso()
        val record: StubRecord = LinkedHashMap()
        defaults(pattern.lastOrNull { it != "{}" }).forEach { (k, v) -> record[k] = v }
        record.putAll(fields.filterKeys { it !in SERVER_FIELDS })
        record["id"] = id
        if (idName != "id") record[idName] = id
        record["publicId"] = if (kind == IdKind.LONG) store.nextUuid() else id
        call.ownerSub?.let { sub ->
            record.putIfAbsent("userId", sub); record.putIfAbsent("ownerId", sub); record.putIfAbsent("ownerUserId", sub)
        }
        record.putIfAbsent("status", "ACTIVE")
        record["version"] = 1L
        record["versionCount"] = 1L
        record["seq"] = store.nextSeq(call.namespace, key(path))
        record["createdAt"] = now
        record["updatedAt"] = now
        if (key(pattern) in LISTED_UNDER) record["addedAt"] = now
        records[id.toString()] = record
        return record
    }

    private fun item(call: StubCall, path: List<String>, pattern: List<String>, id: String): StubResult {
        val ns = call.namespace
        val record = store.find(ns, key(path), id)
            ?: if (id.equals(call.ownerSub, ignoreCase = true)) return ownAll(call, path) else notFound(label(pattern))
        return when (call.method) {
            "GET" -> StubResult.Json(record)
            "PUT", "PATCH" -> {
                // Where the catalogue lists an item's versions, the state before each edit is kept as one.
                if (routes.has("GET", pattern + listOf("{}", "versions"))) {
                    newRecord(call, path + id + "versions", pattern + listOf("{}", "versions"), record.filterKeys { it !in SERVER_FIELDS },
                        routes.itemKind(pattern))
                        .also { it["version"] = record["version"]; it["createdAt"] = record["updatedAt"] }
                }
                StubResult.Json(update(call, record, call.bodyRecord()))
            }
            // A revoked vault grant is gone (its readers carry no status); other revokes keep the record, marked.
            "DELETE" -> if ((call.route.memberHas("revoke") || call.route.memberHas("withdraw")) && call.route.pattern != "/vault/items/{}/permissions/{}") {
                StubResult.Json(changeStatus(record, if (call.route.memberHas("withdraw")) "withdraw" else "revoke", call))
            } else {
                store.remove(ns, key(path), record)
                deleted(call, record, "${label(pattern)} deleted")
            }
            "POST" -> StubResult.Json(update(call, record, call.bodyRecord()))
            else -> throw StubError(405, "METHOD_NOT_ALLOWED", "${call.method} is not allowed here")
        }
    }

    /** collection/{own user id}: the caller's whole collection (listed, or cleared by DELETE). */
    private fun ownAll(call: StubCall, path: List<String>): StubResult = when (call.method) {
        "GET" -> StubResult.Json(store.records(call.namespace, key(path)).values.toList())
        "DELETE" -> {
            val records = store.records(call.namespace, key(path))
            val removed = records.size
            records.clear()
            deleted(call, mapOf("removed" to removed), "Removed $removed")
        }
        else -> notFound(label(call.route.segments.dropLast(1)))
    }

    private fun itemWord(call: StubCall, path: List<String>, id: String, word: String): StubResult {
        val record = store.find(call.namespace, key(path), id) ?: notFound(label(call.route.segments.dropLast(2)))
        return when (call.method) {
            "GET" -> {
                val field = camel(word)
                when {
                    record.containsKey(field) -> StubResult.Json(record[field])
                    else -> listing(call, call.segments, call.route.segments, emptyList())
                }
            }
            "POST" -> StubResult.Json(changeStatus(record, word, call))
            "PUT", "PATCH" -> StubResult.Json(
                if (word == "status") {
                    update(call, record, mapOf("status" to call.require("status").uppercase()))
                } else {
                    update(call, record, call.bodyRecord()).also { if (word in VERB_STATUS) changeStatus(it, word, call) }
                },
            )
            "DELETE" -> {
                record.remove(camel(word))
                deleted(call, record, "$word removed")
            }
            else -> throw StubError(405, "METHOD_NOT_ALLOWED", "${call.method} is not allowed here")
        }
    }

    /** POST collection/{id}/<verb>: the verb's status, a timestamp named after it, and whatever the body sets. */
    fun changeStatus(record: StubRecord, verb: String, call: StubCall): StubRecord {
        val status = VERB_STATUS[verb] ?: (verb.uppercase().replace('-', '_') + if (verb.endsWith("e")) "D" else "ED")
        call.bodyRecord().forEach { (k, v) -> if (k !in SERVER_FIELDS) record[k] = v }
        record["status"] = status
        record[camel(status.lowercase().replace('_', '-')) + "At"] = nowIso()
        when (verb) {
            "snooze" -> record["snoozedUntil"] = call.query["until"] ?: call.json.str("until", "snoozedUntil")
            "read" -> { record["read"] = true; record["readAt"] = nowIso() }
            "approve" -> record["approved"] = true
            "done", "complete" -> record["completedAt"] = nowIso()
        }
        touch(record)
        return record
    }

    private fun update(call: StubCall, record: StubRecord, fields: Map<String, Any?>): StubRecord {
        val expected = fields.long("expectedVersion")
        val current = record.long("version") ?: 1L
        if (expected != null && expected != current) {
            throw StubError(409, "VERSION_CONFLICT", "This record was changed elsewhere (version $current). Reload and try again")
        }
        fields.forEach { (k, v) -> if (k !in SERVER_FIELDS && k != "expectedVersion") record[k] = v }
        record["version"] = current + 1
        touch(record)
        return record
    }

    private fun touch(record: StubRecord) { record["updatedAt"] = nowIso() }

    private fun bulk(call: StubCall, path: List<String>, verb: String): StubResult {
        val changed = store.records(call.namespace, key(path)).values.filter { it["status"] != (VERB_STATUS[verb] ?: verb.uppercase()) }
        changed.forEach { changeStatus(it, verb, call) }
        return StubResult.Json(changed.size)
    }

    /** GET on a collection, or a view of it named by the words after it. */
    fun listing(call: StubCall, path: List<String>, pattern: List<String>, words: List<String>): StubResult {
        var records: List<StubRecord> = store.records(call.namespace, key(path)).values.toList()
        val today = LocalDate.now()
        for (word in words) {
            records = when (word) {
                "me", "mine", "all", "list", "user" -> records
                "count" -> return StubResult.Json(records.size.toLong())
                "unread-count" -> return StubResult.Json(records.count { it["read"] != true && it["status"] != "READ" }.toLong())
                "summary" -> return StubResult.Json(
                    mapOf("total" to records.size, "byStatus" to records.groupingBy { it["status"]?.toString() ?: "UNKNOWN" }.eachCount()),
                )
                "expiring" -> {
                    val until = today.plusDays(call.query["days"]?.toLongOrNull() ?: 30)
                    records.filter { r -> dateOf(r)?.let { !it.isBefore(today) && !it.isAfter(until) } == true }
                }
                "expired" -> records.filter { r -> dateOf(r)?.isBefore(today) == true || r["status"] == "EXPIRED" }
                "due" -> {
                    val until = today.plusDays(call.query["days"]?.toLongOrNull() ?: 0)
                    records.filter { r -> dateOf(r)?.let { !it.isAfter(until) } == true && r["status"] !in DONE_STATES }
                }
                "poll" -> {
                    val after = call.query["afterSeq"]?.toLongOrNull() ?: 0
                    records.filter { (it.long("seq") ?: 0) > after }
                }
                "search" -> search(records, call.query)
                "incoming" -> records.filter { it["direction"] == "INCOMING" }
                "outgoing" -> records.filter { it["direction"] != "INCOMING" }
                "pending" -> records.filter { it["status"]?.toString()?.startsWith("PENDING") == true }
                "memories" -> records.filter { it["isMemory"] == true }
                else -> {
                    val status = word.uppercase().replace('-', '_')
                    if (records.any { it["status"] == status } || word in STATUS_WORDS) records.filter { it["status"] == status } else records
                }
            }
        }
        if (words.isEmpty()) records = search(records, call.query.filterKeys { it in FILTER_KEYS })
        val body: Any = if (paged(call, pattern)) page(records, call.query) else records
        return StubResult.Json(LISTED_UNDER[key(pattern)]?.let { mapOf(it to body) } ?: body)
    }

    private fun search(records: List<StubRecord>, query: Map<String, String?>): List<StubRecord> {
        var out = records
        for ((k, v) in query) {
            if (v.isNullOrBlank() || k in PAGING_KEYS) continue
            out = if (k == "q" || k == "query" || k == "term") {
                out.filter { r -> r.values.any { it is String && it.contains(v, ignoreCase = true) } }
            } else {
                out.filter { r -> r[k] == null || r[k].toString().equals(v, ignoreCase = true) }
            }
        }
        return out
    }

    private fun paged(call: StubCall, pattern: List<String>): Boolean =
        call.query.keys.any { it == "page" || it == "size" } || PAGED.any { "/" + pattern.joinToString("/") == it }

    private fun page(records: List<StubRecord>, query: Map<String, String?>): Map<String, Any?> {
        val size = (query["size"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
        val number = (query["page"]?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val content = records.drop(number * size).take(size)
        val totalPages = (records.size + size - 1) / size
        return linkedMapOf(
            "content" to content, "totalElements" to records.size.toLong(), "totalPages" to totalPages, "number" to number,
            "currentPage" to number, "size" to size, "first" to (number == 0), "last" to (number >= totalPages - 1),
            "numberOfElements" to content.size, "empty" to content.isEmpty(),
        )
    }

    /** A one-per-caller document at [path]: read (defaults before the first write), upsert, or remove. */
    fun singleton(call: StubCall, path: List<String>): StubResult {
        val ns = call.namespace
        val k = key(path)
        return when (call.method) {
            "GET" -> StubResult.Json(
                store.singleton(ns, k) ?: if (k in UNSET_UNTIL_WRITTEN) notFound(label(call.route.segments))
                else freshSingleton(call, path).also { store.putSingleton(ns, k, it) },
            )
            "PUT", "PATCH", "POST" -> {
                val record = store.singleton(ns, k) ?: freshSingleton(call, path).also { store.putSingleton(ns, k, it) }
                update(call, record, call.bodyRecord())
                StubResult.Json(record)
            }
            "DELETE" -> {
                val removed = store.removeSingleton(ns, k) ?: notFound(label(call.route.segments))
                deleted(call, removed, "${label(call.route.segments)} removed")
            }
            else -> throw StubError(405, "METHOD_NOT_ALLOWED", "${call.method} is not allowed here")
        }
    }

    private fun freshSingleton(call: StubCall, path: List<String>): StubRecord {
        val now = nowIso()
        val record: StubRecord = LinkedHashMap()
        defaults(path.lastOrNull()).forEach { (k, v) -> record[k] = v }
        singletonDefaults(key(path)).forEach { (k, v) -> record[k] = v }
        record["id"] = store.nextUuid()
        call.ownerSub?.let { record["userId"] = it; record["ownerId"] = it }
        record["status"] = record["status"] ?: "ACTIVE"
        record["version"] = 0L
        record["createdAt"] = now
        record["updatedAt"] = now
        return record
    }

    /** DELETE answers: enveloped routes carry a message as data, bare ones an operation result. */
    private fun deleted(call: StubCall, record: Map<String, Any?>, message: String): StubResult =
        StubResult.Json(if (call.route.envelope) message else mapOf("success" to true, "message" to message, "id" to record["id"]))

    private fun StubCall.bodyRecord(): Map<String, Any?> = if (route.bodyKind == "Json") json else emptyMap()

    private fun dateOf(record: Map<String, Any?>): LocalDate? =
        DATE_FIELDS.firstNotNullOfOrNull { f ->
            record[f]?.toString()?.let { v ->
                runCatching { LocalDate.parse(v.take(10)) }.getOrNull()
                    ?: runCatching { Instant.parse(v).atZone(java.time.ZoneOffset.UTC).toLocalDate() }.getOrNull()
            }
        }

    private fun fits(value: String, kind: IdKind) = when (kind) {
        IdKind.LONG -> value.toLongOrNull()?.let { it > 0 } == true
        IdKind.UUID -> runCatching { java.util.UUID.fromString(value) }.isSuccess
        IdKind.STRING -> true
    }

    companion object {
        fun key(path: List<String>) = "/" + path.joinToString("/")

        /** "bank-accounts" -> "bankAccountId": the id name a collection's readers look for. */
        fun idName(pattern: List<String>): String {
            val word = pattern.lastOrNull { it != "{}" } ?: return "id"
            ID_NAMES[word]?.let { return it }
            val singular = when {
                word.endsWith("ies") -> word.dropLast(3) + "y"
                word.endsWith("sses") -> word.dropLast(2)
                word.endsWith("s") && !word.endsWith("ss") -> word.dropLast(1)
                else -> word
            }
            return camel(singular) + "Id"
        }

        fun camel(word: String): String =
            word.split('-', '_').filter { it.isNotEmpty() }.mapIndexed { i, p -> if (i == 0) p.lowercase() else p.replaceFirstChar { it.uppercase() } }
                .joinToString("")

        private fun label(pattern: List<String>) =
            idName(pattern).removeSuffix("Id").replace(Regex("([A-Z])")) { " " + it.value.lowercase() }.replaceFirstChar { it.uppercase() }

        /** Documents the client writes whole and the server never makes up: 404 until the first write. */
        /** Collections whose path parameter is not their records' id: a vault grant is addressed by its recipient, numbered by the server. */
        private val ID_KINDS = mapOf("/vault/items/{}/permissions" to IdKind.LONG)
        /** Collections whose listing the server answers inside an object, under this name. */
        private val LISTED_UNDER = mapOf("/identity/documents" to "documents")
        private val UNSET_UNTIL_WRITTEN = setOf("/api/v1/vault/key-envelope")
        /** Lists only the server writes to (each sign-in lands in the audit trail). */
        private val SERVER_FILLED = setOf("/audit/me")
        private val SERVER_FIELDS = setOf("id", "publicId", "userId", "ownerId", "ownerUserId", "createdAt", "updatedAt", "version", "versionCount", "seq")
        private val CREATE_WORDS = setOf("register", "create", "add", "new")
        private val NOT_PLURAL = setOf("status", "settings", "preferences", "progress", "access", "address", "analytics", "alias")
        private val DONE_STATES = setOf("DONE", "COMPLETED", "CANCELLED", "DISMISSED")
        private val STATUS_WORDS = setOf("active", "confirmed", "rejected", "archived", "approved", "revoked", "open", "closed", "resolved")
        private val DATE_FIELDS = listOf("expiryDate", "dueDate", "expiresAt", "reviewDate", "date")
        private val PAGING_KEYS = setOf("page", "size", "sort", "days", "afterSeq", "limit", "offset", "depth")
        private val FILTER_KEYS = setOf("status", "type", "category", "nomineeId", "documentId", "assetType", "docType", "q")
        private val PAGED = setOf(
            "/audit/me", "/api/v1/policies/user", "/api/v1/policies/{}/claims", "/api/support/tickets", "/api/chat/conversations",
            "/api/chat/conversations/{}/messages", "/api/support/conversations", "/api/support/conversations/{}/messages",
            "/nominee/release-requests",
        )
        private val ID_NAMES = mapOf(
            "verification" to "caseId", "outreach" to "outreachId", "household" to "householdId", "me" to "notificationId",
            "cap-table" to "entryId", "executor" to "executorId", "tasks" to "taskId", "living-shares" to "grantId",
        )
        private val VERB_STATUS = mapOf(
            "revoke" to "REVOKED", "accept" to "ACCEPTED", "decline" to "DECLINED", "cancel" to "CANCELLED", "approve" to "APPROVED",
            "confirm" to "CONFIRMED", "reject" to "REJECTED", "done" to "DONE", "complete" to "COMPLETED", "snooze" to "SNOOZED",
            "pause" to "PAUSED", "resume" to "ACTIVE", "read" to "READ", "dismiss" to "DISMISSED", "submit" to "SUBMITTED",
            "dissolve" to "DISSOLVED", "restore" to "ACTIVE", "acknowledge" to "ACKNOWLEDGED", "resolve" to "RESOLVED",
            "archive" to "ARCHIVED", "delivered" to "DELIVERED", "expire" to "EXPIRED", "unavailable" to "UNAVAILABLE",
            "consume" to "CONSUMED", "verify" to "VERIFIED", "import" to "IMPORTED", "release" to "RELEASED", "withdraw" to "WITHDRAWN",
            "rotate" to "ACTIVE", "rotate-secret" to "ACTIVE", "merge" to "MERGED", "confirm-import" to "CONFIRMED", "reopen" to "OPEN",
            "close" to "CLOSED", "start" to "IN_PROGRESS", "retry" to "PENDING", "escalate" to "ESCALATED", "invite" to "INVITED",
            "helpful" to "HELPFUL", "not-helpful" to "NOT_HELPFUL", "csat" to "RATED",
        )

        /** What a one-per-caller document holds before its first write: the server's default policy. */
        fun singletonDefaults(path: String): Map<String, Any?> = when {
            path == "/api/v1/nudges/vault-review" -> mapOf("enabled" to false, "cadenceDays" to 90)
            path == "/billing/gst-profile" -> mapOf("verified" to false)
            path == "/alive/settings" -> mapOf(
                "checkFrequency" to "WEEKLY", "customIntervalDays" to 7, "firstReminderHours" to 24, "secondReminderHours" to 48,
                "thirdReminderHours" to 72, "finalReminderHours" to 96, "reminderAfterDays" to 7, "warningAfterDays" to 14,
                "escalationAfterDays" to 30, "releaseAfterDays" to 60, "pushEnabled" to true, "inAppEnabled" to true,
                "emailEnabled" to true, "smsEnabled" to false, "whatsappEnabled" to false, "voiceCallEnabled" to false,
                "nomineeNotificationRule" to "ONLY_AFTER_MANUAL_VERIFICATION", "nomineeNotifyCustomDays" to 30, "dndEnabled" to false,
            )
            else -> emptyMap()
        }

        /** Fields a new record of the collection named [word] starts with, before the request's own. */
        private fun defaults(word: String?): Map<String, Any?> = when (word) {
            "nominees" -> mapOf("verificationStatus" to "PENDING")
            "assets" -> mapOf("status" to "PENDING")
            "tickets", "conversations" -> mapOf("status" to "OPEN")
            "claims" -> mapOf("status" to "DRAFT")
            "rules" -> mapOf("priority" to 0L)
            "requests", "release-requests", "refunds", "key-transfers" -> mapOf("status" to "PENDING")
            "members" -> mapOf("status" to "INVITED")
            "representatives" -> mapOf("verificationStatus" to "PENDING")
            else -> emptyMap()
        }
    }
}
