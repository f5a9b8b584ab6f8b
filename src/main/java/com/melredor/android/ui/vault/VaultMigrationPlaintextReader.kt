package com.melredor.android.ui.vault

import com.melredor.android.feature.vault.VaultItemSummary
import com.melredor.android.feature.vault.VaultRepository

import kotlinx.coroutines.CoroutineScope

/** Reads the plaintext of the source row with the vault key. */
internal class VaultMigrationPlaintextReader(
    private val vaultRepository: VaultRepository,
    private val row: VaultItemSummary,
    private val dek: ByteArray?,
) : suspend (CoroutineScope) -> String? {
    /**
     * Passes dek through even when null, so readPlaintext handles the locked case itself.
     */
    override suspend fun invoke(scope: CoroutineScope): String? =
        readPlaintext(vaultRepository, row.itemId, dek)
}
