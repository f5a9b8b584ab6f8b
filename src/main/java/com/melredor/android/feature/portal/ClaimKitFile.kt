package com.melredor.android.feature.portal

/**
 * File-handling helpers for the claim-kit download.
 */
object ClaimKitFile {
    /** Suffix used when the claim id has no safe characters left. */
    private const val Fallback = "claim"

    /** Maximum number of claim-id characters kept in the filename. */
    private const val SuffixLength = 12

    /**
     * Matches every character except ASCII letters, digits and hyphen, so slashes, dots and spaces
     * are dropped.
     */
    private val UnsafeCharacters = Regex("[^A-Za-z0-9-]")

    /** The "%PDF" magic bytes. */
    private val PdfHeader = byteArrayOf(37, 80, 68, 70)

    /**
     * Builds a safe filename from [claimId]: unsafe characters are stripped and only the
     * last [SuffixLength] characters are kept.
     */
    fun nameFor(claimId: String): String {
        // Stripping runs before takeLast, so all twelve kept characters are safe; an empty or
        // all-unsafe id falls back, e.g. "a/b" gives "ab".
        val suffix = UnsafeCharacters.replace(claimId.trim(), "")
            .takeLast(SuffixLength)
            .ifBlank { Fallback }
        return "melredor-claim-kit-$suffix.pdf"
    }

    /** Whether [bytes] start with the PDF magic bytes. */
    fun looksLikePdf(bytes: ByteArray): Boolean =
        bytes.size >= PdfHeader.size && PdfHeader.indices.all { bytes[it] == PdfHeader[it] }
}
