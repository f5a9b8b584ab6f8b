package com.melredor.android.feature.legacy

import java.util.Locale

/**
 * Size and type rules for the media a legacy item can attach, keyed
 * by the media's role and, for documents and attachments, by the
 * family of the item that holds them.
 *
 * Size limits:
 *   - [AUDIO_MAX] — an audio-role file.
 *   - [VIDEO_MAX] — a video-role file.
 *   - [MESSAGE_DOCUMENT_MAX] — a DOCUMENT or ATTACHMENT in a MESSAGE
 *     or MEMORY family.
 */
object LegacyMediaRolePolicy {

    private const val AUDIO_MAX = 100L * 1024 * 1024
    private const val VIDEO_MAX = 500L * 1024 * 1024
    private const val IMAGE_MAX = 25L * 1024 * 1024
    private const val THUMBNAIL_MAX = 5L * 1024 * 1024
    private const val TRANSCRIPT_MAX = 10L * 1024 * 1024
    private const val MESSAGE_DOCUMENT_MAX = 100L * 1024 * 1024

    /** A media rule: the largest accepted file and its type test. */
    class Rule internal constructor(
        val maxBytes: Long,
        val expected: String,
        private val accepts: (String) -> Boolean,
    ) {
        /**
         * Rule predicates only ever see the normalised type.
         */
        fun acceptsMime(mimeType: String?): Boolean = accepts(normalise(mimeType))
    }

    internal fun isStructuredText(mime: String): Boolean =
        mime.startsWith("text/") ||
            mime == "application/pdf" ||
            mime == "application/json"

    private val AUDIO = Rule(AUDIO_MAX, "an audio file") { it.startsWith("audio/") }
    private val VIDEO = Rule(VIDEO_MAX, "a video file") { it.startsWith("video/") }
    private val IMAGE = Rule(IMAGE_MAX, "an image") { it.startsWith("image/") }
    private val THUMBNAIL = Rule(THUMBNAIL_MAX, "an image") { it.startsWith("image/") }
    private val TRANSCRIPT = Rule(TRANSCRIPT_MAX, "text, PDF or JSON", ::isStructuredText)
    private val MESSAGE_DOCUMENT = Rule(
        MESSAGE_DOCUMENT_MAX,
        "an image, text, PDF or JSON",
    ) { it.startsWith("image/") || isStructuredText(it) }

    /** Rules that apply by role alone, whatever the family. */
    private val BY_ROLE = mapOf(
        "AUDIO" to AUDIO,
        "VIDEO" to VIDEO,
        "IMAGE" to IMAGE,
        "PHOTO" to IMAGE,
        "THUMBNAIL" to THUMBNAIL,
        "TRANSCRIPT" to TRANSCRIPT,
    )

    private val MESSAGE_FAMILIES = setOf("MESSAGE", "MEMORY")

    /** The rule for [role] inside [family]; null when unconstrained. */
    fun ruleFor(role: String, family: String?): Rule? {
        // A role rule wins over any family; PHOTO shares the IMAGE rule.
        BY_ROLE[role]?.let { return it }
        val isMessageRole = role == "DOCUMENT" || role == "ATTACHMENT"
        // DOCUMENT or ATTACHMENT in any other family, or with a null family, is unconstrained.
        return if (isMessageRole && family in MESSAGE_FAMILIES) {
            MESSAGE_DOCUMENT
        } else {
            null
        }
    }

    /**
     * Why the file must not be used in [role], or null when it may.
     *
     * A missing or non-positive [fileSize] on a constrained role is a
     * refusal, not a pass.
     */
    fun refusal(
        role: String,
        family: String?,
        mimeType: String?,
        fileSize: Long?,
    ): String? {
        // Roles with no rule pass whatever their type or size.
        val rule = ruleFor(role, family) ?: return null
        // Type is checked before size, so a wrong type is reported even when the size is missing.
        if (!rule.acceptsMime(mimeType)) {
            val got = normalise(mimeType).ifBlank { "an unknown type" }
            return "${label(role)} must be ${rule.expected} — this is $got."
        }
        if (fileSize == null || fileSize <= 0L) {
            return "${label(role)} needs a document whose size the vault has recorded."
        }
        // A file of exactly maxBytes is accepted.
        if (fileSize > rule.maxBytes) {
            return "${label(role)} must be under ${megabytes(rule.maxBytes)}; " +
                "this is ${megabytes(fileSize)}."
        }
        return null
    }

    /** True when the file may be used in [role]. */
    fun allows(role: String, family: String?, mimeType: String?, fileSize: Long?): Boolean =
        refusal(role, family, mimeType, fileSize) == null

    /** Human name for a role. */
    private fun label(role: String): String = LegacyTaxonomy.humanise(role)

    /**
     * Whole MiB, rounded down: 26,738,688 bytes (25.5 MB) reads as "25 MB".
     */
    private fun megabytes(bytes: Long): String = "${bytes / (1024 * 1024)} MB"

    /**
     * Drops parameters after ';', trims and lowercases, so "Text/Plain; charset=UTF-8" becomes
     * "text/plain"; a null type becomes empty, which no rule accepts.
     */
    private fun normalise(mimeType: String?): String =
        mimeType?.substringBefore(';')?.trim()?.lowercase(Locale.ROOT).orEmpty()
}
