// Stands in for the AI services behind the MelreDor REST server (a language model, a document reader and the
// reviewers who suggest document details), which can't be had here. Plain rules, computed from what is sent and
// stored, in the shapes the app reads: the assistant answers from the question and the readiness context sent with
// it, and suggests the owner's earlier questions and gaps; Smart scan reads the `label: value` lines of a page that
// is text or a PDF's shown text (anything else, a photo, reads as nothing found); AI reviews are the suggestions a test hands in with suggestReview,
// which the owner accepts or rejects, and the accepted details are what the document search finds. Both services
// are available while the platform's flag is on and the owner is entitled.
package com.melredor.stubs.server

import java.time.LocalDate
import java.util.Base64

class StubAi internal constructor(
    private val store: StubStore,
    private val platform: StubPlatform,
    private val billing: StubBilling,
    private val lock: Any,
) {
    /**
     * A test's own call: the reviewers suggest details for the document [targetRef] of the owner [ownerSub]; the
     * suggestion waits for the owner as a pending review. Returns its id.
     */
    fun suggestReview(
        ownerSub: String,
        targetRef: String,
        docType: String?,
        expiry: String? = null,
        tags: List<String> = emptyList(),
        family: String? = null,
        confidence: Double = 0.9,
    ): Long = synchronized(lock) {
        val id = store.nextLongId()
        store.records("owner:$ownerSub", REVIEWS)[id.toString()] = linkedMapOf(
            "id" to id, "targetRef" to targetRef, "status" to "PENDING", "confidence" to confidence, "family" to family,
            "suggestedDocType" to docType, "suggestedExpiry" to expiry, "suggestedTags" to tags,
            "confirmedDocType" to null, "confirmedExpiry" to null, "confirmedTags" to emptyList<String>(), "createdAt" to nowIso(),
        )
        id
    }

    internal fun handle(call: StubCall): StubResult? {
        val p = call.route.pattern
        return when {
            call.is_("GET", "/api/v1/ai/assistant/status") -> StubResult.Json(mapOf("available" to available(call, "ai.enabled")))
            call.is_("GET", "/api/v1/ai/assistant/suggestions") -> StubResult.Json(suggestions(call))
            call.is_("POST", "/api/v1/ai/assistant") -> ask(call)
            call.is_("GET", REVIEWS) -> StubResult.Json(reviews(call).filter { it["status"] == "PENDING" })
            p == "$REVIEWS/{}/accept" || p == "$REVIEWS/{}/reject" -> decide(call, p.endsWith("accept"))
            call.is_("GET", "/api/v1/ai/documents/search") -> search(call)
            call.is_("GET", "/api/v1/ai/extract-document/status") -> StubResult.Json(mapOf("available" to available(call, "ocr.enabled")))
            call.is_("POST", "/api/v1/ai/extract-document") -> extract(call)
            else -> null
        }
    }

    private fun available(call: StubCall, flag: String) = platform.enabled(flag) && billing.entitled(call.owner().sub)

    private fun requireAvailable(call: StubCall, flag: String) {
        if (!available(call, flag)) throw StubError(503, "FEATURE_NOT_AVAILABLE", "This feature is not available on your plan")
    }

    // ---- Assistant ----

    private fun ask(call: StubCall): StubResult {
        requireAvailable(call, "ai.enabled")
        val question = call.require("question").trim()
        val context = call.json["context"] as? Map<*, *>
        val gaps = (context?.get("gaps") as? List<*>).orEmpty().mapNotNull { it?.toString()?.takeIf(String::isNotBlank) }
        store.records(call.namespace, ASKED)[store.nextUuid()] = linkedMapOf("question" to question, "gaps" to gaps, "createdAt" to nowIso())

        val words = words(question)
        val related = gaps.filter { gap -> words(gap).any { it in words } }
        val answer = buildString {
            append("You asked: \"").append(question).append("\". ")
            if (context == null) {
                append("No readiness context came with the question, so this answer draws on nothing in your plan.")
            } else {
                (context["readinessScore"] as? Number)?.let { append("Your readiness score is ${it.toLong()}%. ") }
                val counts = listOf("vaultItemCount" to "vault items", "nomineeCount" to "nominees", "documentCount" to "documents")
                    .mapNotNull { (key, label) -> (context[key] as? Number)?.let { "${it.toLong()} $label" } }
                if (counts.isNotEmpty()) append("You hold ${counts.joinToString(", ")}. ")
                when {
                    related.isNotEmpty() -> append("Gaps in your plan that touch on this: ${related.joinToString("; ")}.")
                    gaps.isNotEmpty() -> append("None of your ${gaps.size} open gaps touches on this; the first is: ${gaps.first()}.")
                    else -> append("Your plan shows no open gaps.")
                }
            }
        }
        return StubResult.Json(
            linkedMapOf("answer" to answer.trim(), "model" to "stand-in-rules", "sources" to related,
                "disclaimer" to "A rule-based stand-in wrote this, not an AI model. General guidance, not legal advice.", "mode" to "STAND_IN"),
        )
    }

    /** The gaps sent with the latest question, as questions, then the owner's earlier questions, newest first. */
    private fun suggestions(call: StubCall): List<String> {
        val asked = store.records(call.namespace, ASKED).values.toList().asReversed()
        @Suppress("UNCHECKED_CAST")
        val latestGaps = (asked.firstOrNull()?.get("gaps") as? List<String>).orEmpty()
        return (latestGaps.map { "What should I do about this: $it?" } + asked.map { it["question"].toString() }).distinct().take(5)
    }

    private fun words(text: String): Set<String> =
        text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length >= 4 }.toSet()

    // ---- Reviews ----

    private fun reviews(call: StubCall): List<StubRecord> = store.records(call.namespace, REVIEWS).values.toList()

    private fun decide(call: StubCall, accept: Boolean): StubResult {
        val review = store.find(call.namespace, REVIEWS, call.params[0]) ?: notFound("Review")
        if (review["status"] != "PENDING") throw StubError(409, "ALREADY_DECIDED", "This review was already ${review["status"].toString().lowercase()}")
        if (accept) {
            val decision = call.json
            review["confirmedDocType"] = decision.str("docType") ?: review["suggestedDocType"]
            review["confirmedExpiry"] = decision.str("expiryDate") ?: review["suggestedExpiry"]
            review["confirmedTags"] = (decision["tags"] as? List<*>)?.map { it.toString() } ?: review["suggestedTags"]
            decision.str("family")?.let { review["family"] = it }
        }
        review["status"] = if (accept) "ACCEPTED" else "REJECTED"
        review["decidedAt"] = nowIso()
        return StubResult.Json(review)
    }

    /** Accepted reviews' confirmed details, filtered by what the query names. */
    private fun search(call: StubCall): StubResult {
        val q = call.query
        val from = q["expiryFrom"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        val to = q["expiryTo"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        val hits = reviews(call).filter { it["status"] == "ACCEPTED" }.filter { r ->
            val expiry = r.str("confirmedExpiry")?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
            (q["docType"] == null || q["docType"].equals(r.str("confirmedDocType"), ignoreCase = true)) &&
                (q["tag"] == null || (r["confirmedTags"] as? List<*>).orEmpty().any { it.toString().equals(q["tag"], ignoreCase = true) }) &&
                (q["family"] == null || q["family"].equals(r.str("family"), ignoreCase = true)) &&
                (from == null || (expiry != null && !expiry.isBefore(from))) && (to == null || (expiry != null && !expiry.isAfter(to)))
        }
        return StubResult.Json(hits.map {
            linkedMapOf("targetRef" to it["targetRef"], "docType" to it["confirmedDocType"], "expiryDate" to it["confirmedExpiry"],
                "tags" to it["confirmedTags"], "family" to it["family"])
        })
    }

    // ---- Smart scan ----

    /** Reads every page that is text: each `label: value` line is a field, named as the label in snake case; a page of other bytes reads as nothing found. */
    private fun extract(call: StubCall): StubResult {
        requireAvailable(call, "ocr.enabled")
        if (call.json["consentAcknowledged"] != true) throw StubError(403, "CONSENT_REQUIRED", "Agree to send this document for reading first")
        val media = (call.json["media"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
        if (media.isEmpty()) throw StubError(422, "VALIDATION_FAILED", "media is required")
        val fields = LinkedHashMap<String, Map<String, Any?>>()
        for (page in media) {
            val bytes = runCatching { Base64.getDecoder().decode(page["dataBase64"]?.toString().orEmpty()) }.getOrNull()
                ?: throw StubError(422, "VALIDATION_FAILED", "A page is not valid Base64")
            val text = text(bytes) ?: continue
            for (line in text.lines()) {
                val label = line.substringBefore(':', "").trim()
                val value = line.substringAfter(':', "").trim()
                if (label.isEmpty() || value.isEmpty() || label.length > 40) continue
                // A value read whole from a text line is sure; one cut short by the 200-character limit is not.
                fields.putIfAbsent(label.lowercase().replace(Regex("\\s+"), "_"), mapOf("value" to value.take(200), "confidence" to if (value.length > 200) 0.5 else 0.95))
            }
        }
        fun value(vararg keys: String) = keys.firstNotNullOfOrNull { k -> fields.entries.firstOrNull { it.key.contains(k, ignoreCase = true) }?.value?.get("value")?.toString() }
        fun date(vararg keys: String) = value(*keys)?.let { v -> runCatching { LocalDate.parse(v.take(10)).toString() }.getOrNull() }
        val expiry = date("expir", "valid_until")
        return StubResult.Json(
            linkedMapOf(
                "docType" to (value("document_type", "doc_type") ?: call.json.str("docTypeHint")),
                "confidence" to if (fields.isEmpty()) 0.0 else fields.values.sumOf { it["confidence"] as Double } / fields.size,
                "fields" to fields, "expiryDate" to expiry, "issueDate" to date("issue"),
                "suggestions" to listOfNotNull(expiry?.let { "It expires on $it: keep a reminder before then." }), "model" to "stand-in-text-reader",
            ),
        )
    }

    /**
     * The text a page carries: the strings a PDF shows (from uncompressed content streams), one a line, or the page
     * whole when its bytes are UTF-8 with no control characters but line breaks and tabs; null for anything else.
     */
    private fun text(bytes: ByteArray): String? {
        if (String(bytes.copyOf(minOf(5, bytes.size)), Charsets.ISO_8859_1) == "%PDF-") {
            return PDF_SHOWN.findAll(String(bytes, Charsets.ISO_8859_1))
                .joinToString("\n") { it.groupValues[1].replace(Regex("\\\\(.)"), "$1") }.ifBlank { null }
        }
        val decoder = Charsets.UTF_8.newDecoder()
        val text = runCatching { decoder.decode(java.nio.ByteBuffer.wrap(bytes)).toString() }.getOrNull() ?: return null
        return text.takeIf { t -> t.isNotBlank() && t.none { it.isISOControl() && it != '\n' && it != '\r' && it != '\t' } }
    }

    private companion object {
        const val REVIEWS = "/api/v1/ai/reviews"
        /** Where the questions the owner asked are kept (the assistant's own log). */
        const val ASKED = "/api/v1/ai/assistant"
        /** A PDF string operand and the show operator after it: `(text) Tj` or `(text) '`. */
        val PDF_SHOWN = Regex("""\(((?:\\.|[^\\)])*)\)\s*(?:Tj|')""")
    }
}
