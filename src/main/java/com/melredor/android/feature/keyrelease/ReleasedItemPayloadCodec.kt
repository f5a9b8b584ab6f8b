/*
 * Turns a ReleasedItemPayload into JSON with a Moshi reflection adapter and renders decrypted text
 * back for display.
 */
package com.melredor.android.feature.keyrelease

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object ReleasedItemPayloadCodec {
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter(ReleasedItemPayload::class.java)

    fun toJson(payload: ReleasedItemPayload): String = adapter.toJson(payload)

    /**
     * Shows the trimmed, non-blank fields one per line; text that does not parse as a payload is
     * returned unchanged.
     */
    fun format(plaintext: String): String {
        val payload = runCatching { adapter.fromJson(plaintext) }.getOrNull()
        return payload?.displayText() ?: plaintext
    }

    private fun ReleasedItemPayload.displayText(): String =
        listOf(title, subtitle, details, notes)
            .mapNotNull { it?.trim()?.takeIf(String::isNotBlank) }
            .joinToString("\n")
}
