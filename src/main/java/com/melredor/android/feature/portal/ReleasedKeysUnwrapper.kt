/*
 * Turns a batch of released key records into per-category results using a release code. Each key
 * is handled on its own. A key that is not yet released becomes Unavailable, and a wrap-key
 * failure becomes Failed. Otherwise the category key decrypts each item envelope, and items that
 * fail are counted. After the batch, failures in a category that another key unlocked are
 * rewritten as Superseded. The Moshi adapters are built once on the object and shared by all
 * calls.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.melredor.android.feature.keyrelease.ReleasedItemPayloadCodec
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

/**
 * Unwraps released category keys with the release code and decrypts each
 * category's encrypted item payloads into display strings.
 */
object ReleasedKeysUnwrapper {
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    private val envelopeAdapter = moshi.adapter(FieldEnvelope::class.java)
    private val envelopeListAdapter = moshi.adapter<List<FieldEnvelope>>(
        Types.newParameterizedType(List::class.java, FieldEnvelope::class.java),
    )

    fun unwrap(keys: List<ReleasedKeyDTO>, releaseCode: String): List<ReleasedKeyResult> {
        val raw = keys.map { unwrapOne(it, releaseCode) }
        // For example, if two keys are for category A and one fails while the other unlocks, A is
        // in opened, so the failed one becomes Superseded; results keep the input order.
        val opened = raw.filterIsInstance<ReleasedKeyResult.Unlocked>().map { it.category }.toSet()
        // A category that failed here but was opened by another key is reported
        // as superseded rather than as a failure.
        return raw.map { result ->
            if (result is ReleasedKeyResult.Failed && result.category in opened) {
                ReleasedKeyResult.Superseded(result.category)
            } else {
                result
            }
        }
    }

    private fun unwrapOne(key: ReleasedKeyDTO, releaseCode: String): ReleasedKeyResult {
        // Keys whose released flag is false stop here, before any decryption is tried.
        if (key.isSuperseded()) {
            return ReleasedKeyResult.Unavailable(
                category = key.category,
                reason = "Not released yet",
            )
        }
        // Any exception from unwrapping, whatever its cause, is reported as an incorrect release
        // code; every later step needs this category key.
        val categoryKeyHex = try {
            VaultKeyHierarchy.unwrapReleasedCategoryKey(key.wrappedKey, releaseCode)
        } catch (e: Exception) {
            return ReleasedKeyResult.Failed(
                category = key.category,
                reason = "Incorrect Release Code",
            )
        }

        val raw = key.encryptedItems
        // A null or blank payload still counts as a full unlock with no items and zero failures.
        if (raw.isNullOrBlank()) {
            return ReleasedKeyResult.Unlocked(category = key.category, items = emptyList())
        }

        val envelopes = try {
            parseEnvelopes(raw)
        } catch (e: Exception) {
            // An unparseable items payload counts as a single failed item.
            return ReleasedKeyResult.Unlocked(category = key.category, items = emptyList(), failedItems = 1)
        }

        // Each envelope that lacks a field, fails decryption or fails formatting adds one to
        // failed and is skipped, so items can be shorter than the envelope list.
        var failed = 0
        val items = buildList {
            envelopes.forEach { env ->
                try {
                    val blob = env.encryptedBlob ?: throw IllegalArgumentException("missing encryptedBlob")
                    val dataKey = env.encryptedDataKey ?: throw IllegalArgumentException("missing encryptedDataKey")
                    val bytes = VaultKeyHierarchy.decryptReleasedAsset(blob, dataKey, categoryKeyHex)
                    add(ReleasedItemPayloadCodec.format(bytes))
                } catch (e: Exception) {
                    failed++
                }
            }
        }
        return ReleasedKeyResult.Unlocked(category = key.category, items = items, failedItems = failed)
    }

    @Throws(IOException::class)
    private fun parseEnvelopes(json: String): List<FieldEnvelope> {
        val trimmed = json.trimStart()
        // Only leading whitespace is skipped to choose between a JSON array and a single object; a
        // JSON null yields an empty list on either path.
        return if (trimmed.startsWith("[")) {
            envelopeListAdapter.fromJson(json).orEmpty()
        } else {
            listOfNotNull(envelopeAdapter.fromJson(json))
        }
    }

    /**
     * Nullable fields with defaults let envelopes that lack a blob or data key still parse, so
     * they fail one at a time in the item loop rather than sinking the whole payload.
     */
    private data class FieldEnvelope(
        val v: Int? = null,
        val encryptedBlob: String? = null,
        val encryptedDataKey: String? = null,
    )
}
