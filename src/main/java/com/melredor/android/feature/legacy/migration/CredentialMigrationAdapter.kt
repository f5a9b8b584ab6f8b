/*
 * Prepares credential rows by decrypting the title and notes with the dek. The site is carried as
 * profileUrl, and credentialType is translated through ACCOUNT_KINDS.
 */
package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.credentials.CredentialsRepository

internal class CredentialMigrationAdapter(private val repository: CredentialsRepository) : LegacyStoreMigrationAdapter {
    override val store = LegacyStore.CREDENTIAL
    override fun prepare(dek: ByteArray): ApiResult<List<PreparedLegacyObject>> = repository.list().prepareRows { row ->
        PreparedLegacyObject(row.id, buildLegacyObject(store, dek,
            row.encryptedTitle.decrypt(dek, store.category), mapOf("profileUrl" to row.site),
            row.encryptedNotes?.decrypt(dek, store.category),
            mapOf("accountKind" to (row.credentialType mapOption ACCOUNT_KINDS))))
    }

    /**
     * Only EMAIL has an entry, and it maps to itself.
     */
    private companion object { val ACCOUNT_KINDS = mapOf("EMAIL" to "EMAIL") }
}
