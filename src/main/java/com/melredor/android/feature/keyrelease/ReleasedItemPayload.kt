package com.melredor.android.feature.keyrelease

/**
 * A structured payload for a released item.
 *
 * Its toString is redacted so plaintext values are not exposed when the object is printed.
 */
data class ReleasedItemPayload(
    val title: String,
    val subtitle: String? = null,
    /** Free-text details. */
    val details: String? = null,
    /** Free-text notes. */
    val notes: String? = null,
) {
    /**
     * A generated data-class toString would list title, details and notes in full.
     */
    override fun toString(): String = "ReleasedItemPayload(redacted)"
}
