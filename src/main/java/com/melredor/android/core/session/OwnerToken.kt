/*
 * Takes the middle JWT segment, decodes it with okio base64, parses it with a reflective Moshi
 * adapter and returns the sub claim; any failure or blank result gives null.
 */
package com.melredor.android.core.session

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okio.ByteString.Companion.decodeBase64

/**
 * Extracts the JWT subject from an access token payload without verifying the
 * signature.
 */
object OwnerToken {
    private data class JwtClaims(val sub: String? = null)

    private val claimsAdapter: JsonAdapter<JwtClaims> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(JwtClaims::class.java)

    fun subject(token: String): String? {
        /**
         * For "h.p.s" this takes "p"; a token with no dot has no index 1, so it returns null.
         */
        val payload = token
            .split('.')
            .getOrNull(1)
            ?.takeIf(String::isNotBlank)
            ?: return null
        val json = payload.decodeBase64()?.utf8() ?: return null
        return runCatching { claimsAdapter.fromJson(json)?.sub }
            .getOrNull()
            ?.takeIf(String::isNotBlank)
    }
}
