/*
 * Lists the account's vault items, then for each one fetches it, tests it against the session DEK,
 * and either skips it or decrypts it with the master password, re-encrypts it under the session
 * DEK and writes it back. Per-item outcomes are tallied in local counters and returned as a
 * Result.
 */
package com.melredor.android.feature.vault

import com.melredor.android.core.crypto.VaultCryptoService
import com.melredor.android.core.network.ApiResult

/**
 * Re-wraps every vault item under the session DEK. Items that already open
 * with the session DEK are skipped; items whose fetch, decrypt or update
 * fails are counted as failed and left untouched, without aborting the run.
 */
class VaultItemMigrator(
    private val listItems: () -> ApiResult<List<VaultItemSummary>>,
    private val getItem: (Long) -> ApiResult<VaultItemResponse>,
    private val updateItem: (Long, UpdateVaultItemRequest) -> ApiResult<VaultItemResponse>,
) {
    /** Production wiring: bind the repository's endpoints. */
    constructor(repository: VaultRepository) : this(
        { repository.listItems() },
        { id -> repository.getItem(id) },
        { id, request -> repository.updateItem(id, request) },
    )

    /**
     * When a Result is returned, every listed item has added exactly one to migrated, failed or
     * skipped, so those three sum to examined.
     */
    data class Result(val examined: Int, val migrated: Int, val failed: Int, val skipped: Int)

    fun migrateAll(masterPassword: String, sessionDek: ByteArray): Result {
        // A failed listing returns all zeros, the same Result an empty list gives.
        val summaries = when (val listed = listItems()) {
            is ApiResult.Success -> listed.value
            is ApiResult.Failure -> return Result(0, 0, 0, 0)
        }
        var migrated = 0
        var failed = 0
        var skipped = 0
        for (summary in summaries) {
            val item = when (val fetched = getItem(summary.itemId)) {
                is ApiResult.Success -> fetched.value
                is ApiResult.Failure -> {
                    failed++
                    continue
                }
            }
            // This check runs before any decryption, so items that already open with the session
            // DEK cause no update call.
            if (VaultCryptoService.opensWithSessionDek(item, sessionDek)) {
                skipped++
                continue
            }
            // runCatching turns any throwable from decryptItem into null, so a wrong password or
            // corrupt item is counted as failed.
            val plaintext = runCatching {
                VaultCryptoService.decryptItem(item, masterPassword, null)
            }.getOrNull()
            if (plaintext == null) {
                failed++
                continue
            }
            // This call is outside runCatching, so an exception here leaves migrateAll with no
            // Result.
            val reWrapped = VaultCryptoService.encryptNewItem(
                plaintext,
                masterPassword,
                item.itemType,
                sessionDek,
            )
            when (
                updateItem(
                    summary.itemId,
                    UpdateVaultItemRequest(
                        encryptedBlob = reWrapped.encryptedBlob,
                        encryptedDataKey = reWrapped.encryptedDataKey,
                        encryptionSalt = reWrapped.encryptionSalt,
                        // Keep the item's document reference when re-wrapping.
                        documentRef = item.documentRef,
                        metadata = reWrapped.metadata,
                    ),
                )
            ) {
                is ApiResult.Success -> migrated++
                is ApiResult.Failure -> failed++
            }
        }
        // Example: five items, one fetch failure, two skipped and two updated give Result(5, 2, 1,
        // 2).
        return Result(summaries.size, migrated, failed, skipped)
    }
}
