package com.melredor.android.feature.smartscan

import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentTypeDef
import com.melredor.android.feature.documents.PatchDocumentLifecycleRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.LocalDate

/**
 * Glue between a [SmartScanResult] and the document vault: suggest sanitized
 * tags + masked metadata, flag likely duplicates, derive a reminder policy from
 * the type's own defaults, and build the patch/metadata payloads. Every filing
 * decision is the user's — nothing here auto-files.
 */
object SmartScanFiling {

    /** Length of an ISO `yyyy-MM-dd` prefix; longer values are cut to it before parsing. */
    private const val ISO_DATE_LENGTH = 10

    /** Bounds on the suggested tag set ([suggestTags] / [normaliseTags]). */
    const val MAX_TAGS = 12
    /**
     * Applied after whitespace is collapsed; the result is trimmed again so a cut that lands on a
     * space leaves no trailing blank.
     */
    const val MAX_TAG_LENGTH = 32

    /** Sane caps on a type-derived reminder policy. */
    const val MAX_REMINDER_OFFSETS = 12
    /**
     * Compared by absolute value, so negative offsets within this bound are kept too.
     */
    const val MAX_OFFSET_MAGNITUDE = 3650 // ~10 years

    /** Safe fallback reminder policy (days before expiry) if a type has no defaults. */
    val FALLBACK_OFFSETS = listOf(30, 7, 1, 0)

    /** Matches runs of whitespace for tag collapsing. */
    private val WHITESPACE_RUN = Regex("\\s+")

    /** Shared Moshi adapter for the masked on-device metadata blob. */
    private val metadataAdapter: JsonAdapter<ScanMetadata> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(ScanMetadata::class.java)

    /**
     * Tag suggestions: document type label, group, the expiry year, and
     * high-confidence SELECT/TEXT values. EXCLUDES sensitive field VALUES —
     * a tag built from one would persist unencrypted. Sensitive-ness is derived
     * from the type's own field defs.
     */
    fun suggestTags(result: SmartScanResult, typeDef: DocumentTypeDef?): List<String> {
        // Order matters: label, group and year come first, so if there are more than MAX_TAGS
        // candidates the field values are dropped first.
        val candidates = mutableListOf<String>()

        typeDef?.label?.let { candidates += it }
        typeDef?.group?.let { candidates += prettyGroup(it) }

        // Only the year is used, so 2031-05-17 becomes "Expires 2031".
        parseIsoDate(result.expiryDate)?.let { candidates += "Expires ${it.year}" }

        // Only NON-sensitive SELECT/TEXT fields declared by the def may contribute
        // their values; fields the def doesn't declare are ignored.
        val safeSelectKeys = (typeDef?.fields ?: emptyList())
            .filterNot { it.sensitive }
            .filter { it.type == "SELECT" || it.type == "TEXT" }
            .map { it.key }
            .toSet()
        // The 0.75 threshold is inclusive, and fields with a null value contribute nothing.
        result.fields
            .filterKeys { it in safeSelectKeys }
            .filterValues { it.confidence >= 0.75 }
            .values
            .mapNotNull { it.value }
            .forEach { candidates += it }

        // Candidates that match case-insensitively collapse to the first one seen.
        return normaliseTags(candidates)
    }

    /** Sanitize + dedupe a candidate tag list (used for suggestions AND user edits). */
    fun normaliseTags(tags: List<String>): List<String> =
        tags
            .map { raw ->
                // Drop control characters + collapse whitespace, then bound the length so
                // nothing dumps free-form text (e.g. a document number) into the tag set.
                raw
                    .filterNot { Character.isISOControl(it) }
                    .trim()
                    .replace(WHITESPACE_RUN, " ")
                    .take(MAX_TAG_LENGTH)
                    .trim()
            }
            .filter { it.isNotBlank() }
            .distinctBy { it.lowercase() }
            .take(MAX_TAGS)

    /**
     * Existing vault documents that look like the same record: same document
     * type AND an exact expiry (or issue) date match. Conservative — only
     * concrete date collisions count — and purely advisory (the dialog shows
     * them; nothing is auto-linked).
     */
    fun likelyDuplicates(
        result: SmartScanResult,
        existing: List<DocumentSummary>,
    ): List<DocumentSummary> {
        // Types are compared trimmed and lower-cased, and a missing type never matches anything.
        val docType = result.docType?.trim()?.lowercase() ?: return emptyList()
        if (docType.isEmpty()) return emptyList()
        val expiry = parseIsoDate(result.expiryDate)
        val issue = parseIsoDate(result.issueDate)
        // A type match alone is not enough, because without a parsed date nothing is reported.
        if (expiry == null && issue == null) return emptyList()
        // Either date matching is enough, and an existing document whose date doesn't parse never
        // matches on that date.
        return existing.filter { doc ->
            doc.docType?.trim()?.lowercase() == docType &&
                (
                    (expiry != null && parseIsoDate(doc.expiryDate) == expiry) ||
                        (issue != null && parseIsoDate(doc.issueDate) == issue)
                    )
        }
    }

    /** Comma-separated reminder offsets, or null when the result has no expiry date. */
    fun reminderPolicy(result: SmartScanResult, typeDef: DocumentTypeDef?): String? {
        // Without a valid expiry there is no policy, even if the type defines default offsets.
        if (parseIsoDate(result.expiryDate) == null) return null
        // Validate whatever [typeDef] provides before trusting it: keep only sane
        // magnitudes, dedupe, cap the count. Malformed input falls back to the default.
        val sane = typeDef?.defaultReminderOffsets
            ?.filter { kotlin.math.abs(it) <= MAX_OFFSET_MAGNITUDE }
            ?.distinct()
            ?.take(MAX_REMINDER_OFFSETS)
            .orEmpty()
        // Also used when every offset was out of range, not only when the type has none.
        val offsets = sane.ifEmpty { FALLBACK_OFFSETS }
        // The def's order is kept, for example [30, 7, 1, 0] becomes "30,7,1,0".
        return offsets.joinToString(",")
    }

    /**
     * Build the lifecycle patch: type + dates + reminder policy (only when
     * [remindBeforeExpiry] is set), the opaque encrypted metadata blob, and
     * the reviewed status.
     */
    fun buildPatch(
        result: SmartScanResult,
        typeDef: DocumentTypeDef?,
        encryptedMetadata: String?,
        remindBeforeExpiry: Boolean,
    ): PatchDocumentLifecycleRequest = PatchDocumentLifecycleRequest(
        // Prefer the def's id; otherwise the scanned type, omitted when blank.
        docType = typeDef?.id ?: result.docType?.takeIf { it.isNotBlank() },
        expiryDate = parseIsoDate(result.expiryDate)?.toString(),
        issueDate = parseIsoDate(result.issueDate)?.toString(),
        reminderPolicy = if (remindBeforeExpiry) reminderPolicy(result, typeDef) else null,
        encryptedMetadata = encryptedMetadata,
        extractionStatus = "REVIEWED",
    )

    /** Masked on-device copy of the full extraction, stored in encryptedMetadata. */
    fun metadataPlaintext(result: SmartScanResult, tags: List<String>): String =
        metadataAdapter.toJson(
            ScanMetadata(
                docType = result.docType,
                tags = normaliseTags(tags),
                fields = result.fields
                    .mapValues { it.value.value ?: "" }
                    .filterValues { it.isNotBlank() },
            ),
        )

    /**
     * Malformed or mismatched JSON gives null instead of throwing.
     */
    fun parseMetadata(plaintext: String): ScanMetadata? =
        runCatching { metadataAdapter.fromJson(plaintext) }.getOrNull()

    /**
     * For example "IDENTITY" becomes "Identity".
     */
    private fun prettyGroup(group: String): String =
        group.lowercase().replaceFirstChar { it.uppercase() }

    /** Returns a [LocalDate] if the trimmed [value] is (or starts with) an ISO date. */
    private fun parseIsoDate(value: String?): LocalDate? {
        val s = value?.trim() ?: return null
        // A shorter string cannot hold yyyy-MM-dd, so it returns null.
        if (s.length < ISO_DATE_LENGTH) return null
        // "2031-05-17T08:00Z" parses as 2031-05-17, while an impossible date such as 2031-02-30
        // gives null.
        return runCatching { LocalDate.parse(s.substring(0, ISO_DATE_LENGTH)) }.getOrNull()
    }
}
