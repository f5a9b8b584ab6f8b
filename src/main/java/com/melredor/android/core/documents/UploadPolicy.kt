package com.melredor.android.core.documents

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory

/**
 * Client-side gate run on the device before document bytes are uploaded.
 *
 * The checks below block (a) empty files and files larger than the upload ceiling, (b) MIME types
 * associated with active content (web pages, scripts, executables), and (c) file bytes that sniff as
 * active content even when the MIME type is missing or misleading (HTML/SVG markup or executable
 * magic numbers).
 *
 * This is defence-in-depth, not a substitute for backend content scanning.
 */
object UploadPolicy {

    /** Upload ceiling, so the app can reject before a wasted upload starts. */
    const val MAX_UPLOAD_BYTES: Long = 500L * 1024 * 1024

    // Magic-number gate, not extension/MIME gate: an extension can lie. We read the first bytes and
    // compare against known signatures for active-content formats regardless of what the picker reported.
    private val MZ_MAGIC = byteArrayOf(0x4D, 0x5A)                       // "MZ" - Windows PE/EXE, DLL, scr, com
    private val ELF_MAGIC = byteArrayOf(0x7F, 0x45, 0x4C, 0x46)          // "\u007FELF" - Linux/Android native
    private val SHEBANG_MAGIC = byteArrayOf(0x23, 0x21)                  // "#!" - executable script
    private const val SNIFF_BYTES = 512

    // Substrings that, near the start of a file, indicate something posing as content but actually HTML/SVG.
    private val ACTIVE_CONTENT_MARKERS = listOf("<!doctype html", "<html", "<svg")

    // Media types that are inherently active content - reject regardless of what the bytes look like.
    // This is a belt-and-braces check against the magic-number gate below (which only sniffs the head of the file).
    private val BLOCKED_MIME_TYPES = setOf(
        "text/html",
        "application/xhtml+xml",
        "image/svg+xml",
        "application/javascript",
        "text/javascript",
        "application/x-msdownload",       // Windows executable / installer
        "application/x-sh",               // Shell script
        "application/x-executable",       // ELF/native executable
    )

    /**
     * Returns [ApiResult.Failure] when [fileBytes] must not be uploaded, or null when it is allowed.
     * [maxBytes] can only lower the limit below [MAX_UPLOAD_BYTES], never raise it.
     */
    fun assertAllowed(
        fileBytes: ByteArray,
        mimeType: String,
        maxBytes: Long = MAX_UPLOAD_BYTES,
    ): ApiResult.Failure? = when {
        // Checked first so the sniffing below never runs on an empty array.
        fileBytes.isEmpty() -> reject("This file is empty. Pick a file with contents.")
        // minOf lets maxBytes only tighten the limit: 10 MB gives 10 MB, while 1 GB still gives
        // 524,288,000 bytes.
        fileBytes.size > minOf(maxBytes, MAX_UPLOAD_BYTES) -> reject(
            "This file is larger than the 500 MB limit for a single document.",
        )
        normalize(mimeType) in BLOCKED_MIME_TYPES -> reject(
            "Web pages, scripts and programs cannot be stored as documents.",
        )
        sniffsAsActiveContent(fileBytes) -> reject(
            "This file contains program or web-page content and cannot be stored as a document.",
        )
        else -> null
    }

    private fun reject(message: String) = ApiResult.Failure(
        message = message,
        category = ErrorCategory.Validation,
    )

    /**
     * Drops parameters and case, e.g. "Text/HTML; charset=utf-8" becomes "text/html"; a blank type
     * matches nothing and is left to sniffing.
     */
    private fun normalize(mimeType: String): String =
        mimeType.substringBefore(';').trim().lowercase()

    private fun sniffsAsActiveContent(fileBytes: ByteArray): Boolean {
        if (fileBytes.startsWith(MZ_MAGIC) || fileBytes.startsWith(ELF_MAGIC) || fileBytes.startsWith(SHEBANG_MAGIC)) {
            return true
        }
        // Copies at most 512 bytes, so a large file is never copied whole.
        val head = fileBytes.copyOf(minOf(fileBytes.size, SNIFF_BYTES))
        // ISO-8859-1 maps each byte to exactly one char, so decoding cannot fail and markers match
        // byte for byte.
        val headText = head.toString(Charsets.ISO_8859_1).removePrefix("\u00EF\u00BB\u00BF").trimStart().lowercase()
        // After any UTF-8 byte-order mark, the first non-whitespace char must be '<'; the marker may sit anywhere in the head, e.g.
        // after an XML prolog.
        return headText.startsWith("<") && ACTIVE_CONTENT_MARKERS.any(headText::contains)
    }

    /**
     * The size check keeps short arrays, e.g. one byte tested against ELF, from indexing out of
     * bounds.
     */
    private fun ByteArray.startsWith(magic: ByteArray): Boolean =
        size >= magic.size && magic.indices.all { this[it] == magic[it] }
}
