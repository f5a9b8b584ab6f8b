/*
 * Serialises StoredBearerTokens to UTF-8 JSON bytes with Moshi and parses them back, yielding null
 * instead of throwing.
 */
package com.melredor.android.core.session

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlin.text.Charsets

class SessionTokenCodec(
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    private val adapter: JsonAdapter<StoredBearerTokens> =
        moshi.adapter(StoredBearerTokens::class.java)

    fun encode(tokens: StoredBearerTokens): ByteArray =
        adapter.toJson(tokens).toByteArray(Charsets.UTF_8)

    /**
     * Any parse failure, including JSON that lacks accessToken, is caught and turned into null.
     */
    fun decode(bytes: ByteArray): StoredBearerTokens? =
        runCatching {
            adapter.fromJson(bytes.toString(Charsets.UTF_8))
        }.getOrNull()
}
