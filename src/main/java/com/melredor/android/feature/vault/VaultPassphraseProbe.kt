package com.melredor.android.feature.vault

import com.melredor.android.core.crypto.VaultDecryptException
import com.melredor.android.core.network.ApiResult

/**
 * Verifies a passphrase by test-decrypting the user's own vault items. Tries up to
 * [maxItemsToTry] encrypted items (those with a salt, blob and data key). Returns true after a
 * single successful decrypt, null when the list cannot be loaded or there is nothing that can be
 * tried, and false when every attempt failed with a [VaultDecryptException].
 */
fun probeVaultPassphrase(
    listItems: () -> ApiResult<List<VaultItemSummary>>,
    getItem: (Long) -> ApiResult<VaultItemResponse>,
    passphrase: String,
    decrypt: (VaultItemResponse, String) -> String,
    maxItemsToTry: Int = 3,
): Boolean? {
    val items = (listItems() as? ApiResult.Success)?.value ?: return null
    var attempted = 0
    for (summary in items) {
        if (attempted >= maxItemsToTry) break
        // Items that fail to load or lack a salt, blob or data key are skipped without counting
        // toward maxItemsToTry.
        val item = (getItem(summary.itemId) as? ApiResult.Success)?.value ?: continue
        if (item.encryptionSalt.isNullOrBlank() ||
            item.encryptedBlob.isBlank() ||
            item.encryptedDataKey.isBlank()
        ) {
            continue
        }
        // Only items that reach decrypt count. Exceptions other than VaultDecryptException leave
        // this function.
        attempted++
        try {
            decrypt(item, passphrase)
            return true
        } catch (_: VaultDecryptException) {
            // This item did not decrypt with the passphrase; try the next one.
        }
    }
    // Zero attempts, for an empty list or only unencrypted items, gives null rather than false.
    return if (attempted == 0) null else false
}
