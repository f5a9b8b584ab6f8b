/*
 * Constants and a media type check that bound what Smart Scan may upload.
 */
package com.melredor.android.feature.smartscan

/** Client-side limits for Smart Scan uploads. */
object SmartScanLimits {
    val ALLOWED_IMAGE_TYPES = setOf("image/jpeg", "image/png", "image/webp", "image/gif")
    const val PDF_TYPE = "application/pdf"
    const val MAX_PAGES = 4
    const val MAX_BASE64_CHARS = 7_000_000   // ~5 MB binary

    /**
     * The match ignores case but is otherwise exact, so "IMAGE/PNG" passes and "image/png " with a
     * trailing space fails.
     */
    fun isAllowed(mediaType: String): Boolean =
        mediaType.lowercase() in ALLOWED_IMAGE_TYPES || mediaType.lowercase() == PDF_TYPE
}
