/*
 * Loads an owner's vault records through per-source loader functions, decrypts their encrypted
 * fields with the given data key, and re-encrypts each item as a JSON ReleasedItemPayload under
 * that same key. packageReleasedItems walks the requested categories, packageCategory maps each
 * category to its loaders, and fetch, pack and encodePayload perform the load, decrypt and
 * re-encrypt steps. A failed list call aborts the whole run, while an item whose title or detail
 * fetch cannot be read is dropped on its own. Loaders left at their defaults return empty lists,
 * or Failure for the two detail getters.
 */
package com.melredor.android.feature.keyrelease

import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.bankaccounts.BankAccountResponse
import com.melredor.android.feature.credentials.CredentialResponse
import com.melredor.android.feature.crypto.CryptoAssetResponse
import com.melredor.android.feature.farewell.FarewellMessageResponse
import com.melredor.android.feature.insurance.InsurancePolicyResponse
import com.melredor.android.feature.medical.MedicalRecordResponse
import com.melredor.android.feature.property.PropertyResponse
import com.melredor.android.feature.reminders.ReminderResponse
import com.melredor.android.feature.vault.VaultItemResponse
import com.melredor.android.feature.vault.VaultItemSummary
import com.melredor.android.feature.willitems.WillItemResponse
import com.melredor.android.feature.wishes.WishCrypto

/** Joins the trimmed, non-blank parts; null when none remain. */
private fun List<String?>.joinNonBlank(separator: String): String? =
    mapNotNull { it?.trim()?.takeIf { value -> value.isNotBlank() } }
        .takeIf { it.isNotEmpty() }
        ?.joinToString(separator)

/**
 * Packages the plaintext of an owner's released items into a re-encrypted envelope for each
 * granted category.
 */
class ReleasedItemPackager(
    private val listBankAccounts: () -> ApiResult<List<BankAccountResponse>> = {
        ApiResult.Success(emptyList())
    },
    private val listCredentials: () -> ApiResult<List<CredentialResponse>> = {
        ApiResult.Success(emptyList())
    },
    private val listProperties: () -> ApiResult<List<PropertyResponse>> = {
        ApiResult.Success(emptyList())
    },
    private val listInsurancePolicies: () -> ApiResult<List<InsurancePolicyResponse>> = {
        ApiResult.Success(emptyList())
    },
    private val listCryptoAssets: () -> ApiResult<List<CryptoAssetResponse>> = {
        ApiResult.Success(emptyList())
    },
    private val getCryptoAsset: (Long) -> ApiResult<CryptoAssetResponse> = {
        ApiResult.Failure("Crypto asset detail unavailable")
    },
    private val listMedicalRecords: () -> ApiResult<List<MedicalRecordResponse>> = {
        ApiResult.Success(emptyList())
    },
    private val listReminders: () -> ApiResult<List<ReminderResponse>> = {
        ApiResult.Success(emptyList())
    },
    private val listWishSummaries: () -> ApiResult<List<VaultItemSummary>> = {
        ApiResult.Success(emptyList())
    },
    private val getWishItem: (Long) -> ApiResult<VaultItemResponse> = {
        ApiResult.Failure("Wish detail unavailable")
    },
    private val listWillItems: () -> ApiResult<List<WillItemResponse>> = {
        ApiResult.Success(emptyList())
    },
    private val listFarewells: () -> ApiResult<List<FarewellMessageResponse>> = {
        ApiResult.Success(emptyList())
    },
) {
    // Returns a map from category id to a bracketed list of envelopes. A category that yields no
    // packaged items gets no entry, so an empty map means nothing was packaged. The first Failure
    // from any category is returned as is, and everything built so far is discarded.
    fun packageReleasedItems(
        categories: List<VaultCategory>,
        dek: ByteArray,
    ): ApiResult<Map<String, String>> {
        // linkedMapOf keeps the entries in the order in which the categories are first met.
        val result = linkedMapOf<String, String>()
        // distinct() keeps a repeated category from being fetched and packed a second time.
        for (category in categories.distinct()) {
            when (val packaged = packageCategory(category, dek)) {
                is ApiResult.Failure -> return packaged
                is ApiResult.Success -> if (packaged.value.isNotEmpty()) {
                    // Envelopes are joined with joinToString's default ", " separator, so
                    // envelopes x and y become "[x, y]".
                    result[category.id] = packaged.value.joinToString(
                        prefix = "[",
                        postfix = "]",
                    )
                }
            }
        }
        return ApiResult.Success(result)
    }

    // This when has no else branch and is used as an expression, so it must stay exhaustive: any
    // new VaultCategory value needs a branch here before the code compiles.
    private fun packageCategory(category: VaultCategory, dek: ByteArray): ApiResult<List<String>> {
        return when (category) {
            VaultCategory.BANKING -> fetch(listBankAccounts) {
                // Subtitle parts are trimmed and blanks are dropped. For example, accountType "
                // Savings " with a null institution gives "Savings", and two blank parts give a
                // null subtitle.
                it.mapNotNull { account ->
                    pack(category.id, dek, account.encryptedTitle, account.encryptedDetails, account.encryptedNotes, listOf(account.accountType, account.institution).joinNonBlank(" • "))
                }
            }
            // Credentials follow the banking shape: title, details and notes ciphers, plus a plain
            // type • site subtitle.
            VaultCategory.PASSWORDS -> fetch(listCredentials) {
                it.mapNotNull { credential ->
                    pack(category.id, dek, credential.encryptedTitle, credential.encryptedDetails, credential.encryptedNotes, listOf(credential.credentialType, credential.site).joinNonBlank(" • "))
                }
            }
            VaultCategory.PROPERTY -> fetch(listProperties) {
                it.mapNotNull { property ->
                    pack(category.id, dek, property.encryptedTitle, property.encryptedDetails, property.encryptedNotes, listOf(property.propertyType, property.location).joinNonBlank(" • "))
                }
            }
            // The encrypted policy number serves as the title, so a policy whose number is missing
            // or fails to decrypt is left out.
            VaultCategory.INSURANCE -> fetch(listInsurancePolicies) {
                it.mapNotNull { policy ->
                    pack(category.id, dek, policy.encryptedPolicyNumber, policy.encryptedDetails, policy.encryptedNotes, listOf(policy.policyType, policy.provider, policy.renewalDate).joinNonBlank(" • "))
                }
            }
            // The list returns only summaries, so each asset costs one extra getCryptoAsset call.
            // A failed detail call skips that asset without failing the category.
            VaultCategory.CRYPTO -> fetch(listCryptoAssets) { summaries ->
                summaries.mapNotNull { summary ->
                    val detail = getCryptoAsset(summary.id).let { if (it is ApiResult.Success) it.value else return@mapNotNull null }
                    // The encrypted label becomes the title and the encrypted seed becomes the
                    // details.
                    pack(category.id, dek, detail.encryptedLabel, detail.encryptedSeed, detail.encryptedNotes, listOf(detail.chain, detail.walletType, detail.publicAddress).joinNonBlank(" • "))
                }
            }
            // Sources are called in the order medical, reminders, wishes, and the results are
            // concatenated in that order. A later source is not called once an earlier one has
            // failed.
            VaultCategory.DOCUMENTS -> {
                // Documents combine medical records, reminders and wishes; any failed source fails the category.
                val medical = when (val result = fetch(listMedicalRecords) {
                    it.mapNotNull { record ->
                        pack(category.id, dek, record.encryptedTitle, record.encryptedDetails, record.encryptedNotes, listOf(record.recordType, record.effectiveDate).joinNonBlank(" • "))
                    }
                }) {
                    is ApiResult.Failure -> return result
                    is ApiResult.Success -> result.value
                }
                // Reminders pass null as the details cipher, so their payload holds only a title,
                // notes and a subtitle built from up to four plain fields.
                val reminders = when (val result = fetch(listReminders) { rows ->
                    rows.mapNotNull { reminder ->
                        pack(
                            category.id,
                            dek,
                            reminder.encryptedTitle,
                            null,
                            reminder.encryptedNotes,
                            listOf(
                                reminder.type,
                                reminder.dueDate,
                                reminder.recurrence,
                                reminder.status,
                            ).joinNonBlank(" • "),
                        )
                    }
                }) {
                    is ApiResult.Failure -> return result
                    is ApiResult.Success -> result.value
                }
                // Only summaries that WishCrypto.isWish accepts are fetched, and each of them
                // costs one getWishItem call.
                val wishes = when (val result = fetch(listWishSummaries) { summaries ->
                    summaries
                        .filter { WishCrypto.isWish(it.metadata) }
                        .mapNotNull { summary ->
                            val item = getWishItem(summary.itemId).let {
                                // A failed item fetch drops only this wish.
                                if (it is ApiResult.Success) it.value else return@mapNotNull null
                            }
                            // The item's encryptedDataKey is passed to WishCrypto.open along with
                            // dek. Any exception drops the wish instead of failing the category.
                            val secret = runCatching {
                                WishCrypto.open(item.encryptedBlob, item.encryptedDataKey, dek)
                            }.getOrNull() ?: return@mapNotNull null
                            val type = WishCrypto.typeOf(summary.metadata)
                            // The wish is already plaintext here, so it goes straight to
                            // encodePayload, with the type's enum name after "Wish • " as the
                            // subtitle.
                            encodePayload(
                                category.id,
                                dek,
                                ReleasedItemPayload(
                                    title = secret.name,
                                    subtitle = "Wish • ${type.name}",
                                    details = secret.notes?.takeIf { wishNotes -> wishNotes.isNotBlank() },
                                ),
                            )
                        }
                }) {
                    is ApiResult.Failure -> return result
                    is ApiResult.Success -> result.value
                }
                ApiResult.Success(medical + reminders + wishes)
            }
            // Will items are plain fields, so nothing is decrypted and map is used: every item
            // yields an envelope. For example, a shareWith of "X" becomes the notes "Share with:
            // X".
            VaultCategory.LEGAL -> fetch(listWillItems) { willItems ->
                willItems.map { item ->
                    encodePayload(
                        category.id,
                        dek,
                        ReleasedItemPayload(
                            title = item.title,
                            subtitle = listOf("Will item", item.category).joinNonBlank(" • "),
                            details = item.description?.takeIf { it.isNotBlank() },
                            notes = item.shareWith?.takeIf { it.isNotBlank() }?.let { "Share with: $it" },
                        ),
                    )
                }
            }
            // Farewell messages are plain fields too. A blank body gives null details, and the
            // subtitle joins "Farewell" with whichever of deliverOn and contactName are non-blank.
            VaultCategory.OTHER -> fetch(listFarewells) { messages ->
                messages.map { message ->
                    encodePayload(
                        category.id,
                        dek,
                        ReleasedItemPayload(
                            title = message.subject,
                            subtitle = listOf("Farewell", message.deliverOn, message.contactName).joinNonBlank(" • "),
                            details = message.body.takeUnless { it.isBlank() },
                        ),
                    )
                }
            }
        }
    }

    // Calls the loader once and applies transform only on success. A Failure is passed through
    // unchanged, which lets the callers short-circuit on it.
    private fun <T> fetch(
        call: () -> ApiResult<List<T>>,
        transform: (List<T>) -> List<String>,
    ): ApiResult<List<String>> =
        when (val result = call()) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> ApiResult.Success(transform(result.value))
        }

    // Returns null, which drops the item, when the title cipher is null or cannot be decrypted.
    // Details and notes that fail to decrypt or are blank simply become null fields.
    private fun pack(
        category: String,
        dek: ByteArray,
        titleCipher: String?,
        detailsCipher: String?,
        notesCipher: String?,
        subtitle: String?,
    ): String? {
        // The title is checked first because it is the payload's only required field.
        val title = decryptOrNull(titleCipher, dek, category) ?: return null
        return encodePayload(
            category = category,
            dek = dek,
            payload = ReleasedItemPayload(
                title = title,
                subtitle = subtitle?.takeIf { it.isNotBlank() },
                details = decryptOrNull(detailsCipher, dek, category)?.takeIf { it.isNotBlank() },
                notes = decryptOrNull(notesCipher, dek, category)?.takeIf { it.isNotBlank() },
            ),
        )
    }

    // Serialises the payload to JSON and encrypts it with BankAccountCrypto.encryptField, passing
    // the dek and the category id. This is the same call shape that decryptOrNull uses for
    // reading.
    private fun encodePayload(
        category: String,
        dek: ByteArray,
        payload: ReleasedItemPayload,
    ): String =
        BankAccountCrypto.encryptField(ReleasedItemPayloadCodec.toJson(payload), dek, category)

    // Any exception thrown during decryption is swallowed and turned into null, just as a null
    // ciphertext is.
    private fun decryptOrNull(ciphertext: String?, dek: ByteArray, category: String): String? =
        ciphertext?.let { runCatching { BankAccountCrypto.decryptField(it, dek, category) }.getOrNull() }

}
