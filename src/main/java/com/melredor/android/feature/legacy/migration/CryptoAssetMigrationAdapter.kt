/*
 * Prepares crypto asset rows by decrypting the label and notes with the dek. publicAddress and
 * chain are passed as publicAddress and network, and walletType is translated through
 * WALLET_TYPES.
 */
package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.crypto.CryptoAssetsRepository

internal class CryptoAssetMigrationAdapter(private val repository: CryptoAssetsRepository) : LegacyStoreMigrationAdapter {
    override val store = LegacyStore.CRYPTO_ASSET
    override fun prepare(dek: ByteArray): ApiResult<List<PreparedLegacyObject>> = repository.list().prepareRows { row ->
        PreparedLegacyObject(row.id, buildLegacyObject(store, dek,
        row.encryptedLabel.decrypt(dek, store.category), mapOf("publicAddress" to row.publicAddress),
        row.encryptedNotes?.decrypt(dek, store.category),
        mapOf("walletType" to (row.walletType mapOption WALLET_TYPES), "network" to row.chain)))
    }

    /**
     * Local names are renamed for the legacy object, so HARDWARE becomes HARDWARE_WALLET and
     * EXCHANGE becomes EXCHANGE_ACCOUNT.
     */
    private companion object { val WALLET_TYPES = mapOf("HARDWARE" to "HARDWARE_WALLET", "SOFTWARE" to "SOFTWARE_WALLET", "EXCHANGE" to "EXCHANGE_ACCOUNT", "PAPER" to "PAPER_WALLET", "MULTISIG" to "MULTISIG", "OTHER" to "OTHER") }
}
