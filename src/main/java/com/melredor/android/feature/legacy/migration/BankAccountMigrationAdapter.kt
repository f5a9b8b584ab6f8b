/*
 * Turns each listed bank account row into a PreparedLegacyObject keyed by the row id. Title,
 * details and notes are decrypted with the dek under the store's category. The account type goes
 * through ACCOUNT_TYPES before buildLegacyObject assembles the object.
 */
package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.bankaccounts.BankAccountsRepository

class BankAccountMigrationAdapter(
    private val repository: BankAccountsRepository,
) : LegacyStoreMigrationAdapter {
    override val store: LegacyStore = LegacyStore.BANK_ACCOUNT

    /**
     * The institution is trimmed, and a blank value becomes null, so "  " is sent as no
     * institution.
     */
    override fun prepare(dek: ByteArray): ApiResult<List<PreparedLegacyObject>> = repository.list().prepareRows { row ->
        PreparedLegacyObject(row.id, buildLegacyObject(
            store, dek,
            row.encryptedTitle.decrypt(dek, store.category),
            mapOf("emergencyInstruction" to row.encryptedDetails?.decrypt(dek, store.category)),
            row.encryptedNotes?.decrypt(dek, store.category),
            mapOf(
                "accountType" to (row.accountType mapOption ACCOUNT_TYPES),
                "institution" to row.institution?.trim()?.takeIf(String::isNotEmpty),
            ),
        ))
    }

    private companion object {
        val ACCOUNT_TYPES = mapOf("CHECKING" to "CHECKING", "SAVINGS" to "SAVINGS", "CREDIT_CARD" to "CREDIT_CARD", "OTHER" to "OTHER")
    }
}
