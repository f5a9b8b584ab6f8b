/*
 * Turns rows from the older feature stores into encrypted legacy-object requests and decrypts
 * their stored fields. Every encryption and decryption goes through BankAccountCrypto with the
 * caller's DEK and a category string. The builder always derives that category from the store. The
 * row-preparing extension runs a per-row transform over a fetched list. It collapses any thrown
 * exception into one validation failure for the whole batch.
 */
package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.legacy.LegacyObjectRequest
import org.json.JSONObject

internal fun String.decrypt(
    dek: ByteArray,
    category: String,
): String = BankAccountCrypto.decryptField(
    this,
    dek,
    category,
)

internal fun buildLegacyObject(
    store: LegacyStore,
    dek: ByteArray,
    title: String,
    fields: Map<String, String?>,
    notes: String?,
    facets: Map<String, Any?>,
): LegacyObjectRequest {
    // Only non-blank values are kept, and they are encrypted together as one JSON object; when
    // none remain, encryptedFields is null instead of an encrypted empty object.
    val sensitive = fields.filterValues { !it.isNullOrBlank() }
    val sensitiveEncrypted = if (sensitive.isEmpty()) {
        null
    } else {
        val json = JSONObject()
        sensitive.forEach { (key, value) -> json.put(key, value) }
        BankAccountCrypto.encryptField(json.toString(), dek, store.category)
    }
    // A blank title becomes "Untitled", null facets are dropped, and notes that trim to nothing
    // are sent as null. Status, importance and classification are fixed values.
    return LegacyObjectRequest(
        typeKey = store.typeKey,
        encryptedTitle = BankAccountCrypto.encryptField(
            title.ifBlank { "Untitled" },
            dek,
            store.category,
        ),
        status = "ACTIVE",
        importance = "NORMAL",
        securityClassification = "SENSITIVE",
        facets = facets.filterValues { it != null },
        encryptedFields = sensitiveEncrypted,
        encryptedNotes = notes
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let { BankAccountCrypto.encryptField(it, dek, store.category) },
    )
}

internal fun <T> ApiResult<List<T>>.prepareRows(
    transform: (T) -> PreparedLegacyObject,
): ApiResult<List<PreparedLegacyObject>> = when (this) {
    is ApiResult.Failure -> this
    is ApiResult.Success -> runCatching {
        // One throwing row fails the whole list, so no record from this batch reaches the create
        // step.
        ApiResult.Success(value.map(transform))
    }.getOrElse {
        ApiResult.Failure(
            message = "Some records could not be read and were left in place. Check them, then migrate again.",
            category = ErrorCategory.Validation,
        )
    }
}

/**
 * Example: " savings " with mapping {"SAVINGS" to "S"} gives "S"; null input or an unmapped key
 * gives "OTHER", so mapping keys must be uppercase and trimmed.
 */
internal infix fun String?.mapOption(mapping: Map<String, String>): String =
    this?.let { mapping[it.trim().uppercase()] } ?: "OTHER"
