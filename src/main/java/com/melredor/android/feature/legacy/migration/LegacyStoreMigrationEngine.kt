/*
 * Moves one store, or every store, into legacy objects and reads back per-store migration reports.
 * A migration first needs the master key from the provider. The store's adapter then turns its
 * rows into prepared requests. Each request is created through the gateway, and its source row is
 * marked with the new object id. Reports always come from the gateway, so they show the counts the
 * gateway returns rather than anything counted locally.
 */
package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.feature.bankaccounts.BankAccountsRepository
import com.melredor.android.feature.credentials.CredentialsRepository
import com.melredor.android.feature.crypto.CryptoAssetsRepository
import com.melredor.android.feature.insurance.InsurancePoliciesRepository
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.medical.MedicalRecordsRepository
import com.melredor.android.feature.property.PropertyRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Migrates the six original feature stores into encrypted LegacyObjects.
 * The DEK is read on demand and never stored here.
 */
class LegacyStoreMigrationEngine(
    private val gateway: LegacyMigrationGateway,
    private val adapters: Map<LegacyStore, LegacyStoreMigrationAdapter>,
    private val masterKey: () -> ByteArray?,
) {
    /**
     * Builds the API gateway and one adapter for each of the six stores, keyed by each adapter's
     * own store value; if two adapters reported the same store, associateBy would keep the later
     * one.
     */
    constructor(
        apiClient: MelreDorApiClient,
        bankAccounts: BankAccountsRepository,
        insurancePolicies: InsurancePoliciesRepository,
        properties: PropertyRepository,
        credentials: CredentialsRepository,
        cryptoAssets: CryptoAssetsRepository,
        medicalRecords: MedicalRecordsRepository,
        legacyRepository: LegacyObjectRepository = LegacyObjectRepository(apiClient),
        moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
        masterKey: () -> ByteArray? = VaultMasterKeyProvider::masterKey,
    ) : this(
        gateway = ApiLegacyMigrationGateway(apiClient, legacyRepository, moshi),
        adapters = listOf(
            BankAccountMigrationAdapter(bankAccounts),
            InsurancePolicyMigrationAdapter(insurancePolicies),
            PropertyMigrationAdapter(properties),
            CredentialMigrationAdapter(credentials),
            CryptoAssetMigrationAdapter(cryptoAssets),
            MedicalRecordMigrationAdapter(medicalRecords),
        ).associateBy { it.store },
        masterKey = masterKey,
    )

    fun report(store: LegacyStore): ApiResult<LegacyStoreMigrationReport> = gateway.report(store)

    /**
     * Returns one report per LegacyStore in enum order; a failing store yields a Failure entry and
     * does not stop the rest.
     */
    fun reports(): List<Pair<LegacyStore, ApiResult<LegacyStoreMigrationReport>>> =
        LegacyStore.values().map { store -> store to report(store) }

    fun migrate(store: LegacyStore): ApiResult<LegacyStoreMigrationReport> {
        // A null key means the vault is locked; the method returns an Authentication failure
        // before any adapter or gateway call.
        val key = masterKey()
            ?: return vaultLocked("Unlock your vault before migrating your records.")
        // getValue throws NoSuchElementException when no adapter is registered for the store.
        val adapter = adapters.getValue(store)
        val prepared = when (val result = adapter.prepare(key)) {
            is ApiResult.Failure -> return result
            is ApiResult.Success -> result.value
        }
        // Records are handled one at a time; a create failure returns at once, and records before
        // it stay created and marked.
        for (record in prepared) {
            val created = when (val result = gateway.create(record.request)) {
                is ApiResult.Failure -> return result
                is ApiResult.Success -> result.value
            }
            val marked = gateway.mark(store, record.rowId, created.id)
            if (marked is ApiResult.Failure) {
                // Undo the created object when the source row can't be marked.
                gateway.delete(created.id)
                return marked
            }
        }
        // On success the caller gets a fresh report from the gateway rather than a locally counted
        // result.
        return report(store)
    }

    /**
     * A store's failure result does not stop later stores, but an exception from migrate, such as
     * a missing adapter, aborts the whole list.
     */
    fun migrateAll(): List<Pair<LegacyStore, ApiResult<LegacyStoreMigrationReport>>> =
        LegacyStore.values().map { store -> store to migrate(store) }

    /**
     * Generic so the same locked-vault failure fits any ApiResult type the caller returns.
     */
    private fun <T> vaultLocked(message: String): ApiResult<T> =
        ApiResult.Failure(
            message = message,
            category = ErrorCategory.Authentication,
        )
}
