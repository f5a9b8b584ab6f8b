// Stands in for the MelreDor REST server the app talks to: its published country guides (/api/content/countries),
// public to anyone. The server's editors publish them; here a test does, with publishCountryGuide(). The list
// gives each guide's summary, in the order first published; a guide by its slug gives the whole text and its references.
package com.melredor.stubs.server

import java.util.Collections

class StubContent internal constructor() {
    private val guides: MutableMap<String, Map<String, Any?>> = Collections.synchronizedMap(LinkedHashMap())

    /** A test's own call: the editors publish (or republish) the guide for one country under [slug]. */
    fun publishCountryGuide(slug: String, countryCode: String, countryName: String, summary: String, body: String,
        references: List<Pair<String, String>> = emptyList()) {
        val now = nowIso()
        guides[slug] = linkedMapOf("slug" to slug, "countryCode" to countryCode, "countryName" to countryName, "summary" to summary,
            "body" to body, "publishedAt" to (guides[slug]?.get("publishedAt") ?: now), "updatedAt" to now,
            "references" to references.map { (label, url) -> mapOf("label" to label, "url" to url) })
    }

    internal fun handle(call: StubCall): StubResult? = when {
        call.is_("GET", "/api/content/countries") -> StubResult.Json(synchronized(guides) { guides.values.toList() }.map { guide ->
            guide.filterKeys { it in SUMMARY_FIELDS }
        })
        call.is_("GET", "/api/content/countries/{}") -> StubResult.Json(guides[call.params[0]] ?: notFound("Country guide"))
        else -> null
    }

    private companion object {
        val SUMMARY_FIELDS = setOf("slug", "countryCode", "countryName", "summary", "publishedAt")
    }
}
