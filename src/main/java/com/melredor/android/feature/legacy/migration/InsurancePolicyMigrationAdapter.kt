/*
 * Prepares insurance policy rows by decrypting the policy number, details and notes with the dek.
 * Details become claimInstructions, renewalDate is sent as expiryDate, and policyType goes through
 * POLICY_TYPES.
 */
package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.insurance.InsurancePoliciesRepository

internal class InsurancePolicyMigrationAdapter(private val repository: InsurancePoliciesRepository) : LegacyStoreMigrationAdapter {
    override val store = LegacyStore.INSURANCE_POLICY
    /**
     * The policy number fills the argument slot that the other adapters fill with a title or
     * label.
     */
    override fun prepare(dek: ByteArray): ApiResult<List<PreparedLegacyObject>> = repository.list().prepareRows { row ->
        PreparedLegacyObject(row.id, buildLegacyObject(store, dek,
        row.encryptedPolicyNumber.decrypt(dek, store.category),
        mapOf("claimInstructions" to row.encryptedDetails?.decrypt(dek, store.category)),
        row.encryptedNotes?.decrypt(dek, store.category),
        mapOf("policyType" to (row.policyType mapOption POLICY_TYPES), "expiryDate" to row.renewalDate)))
    }

    /**
     * Every name maps to itself except AUTO, which becomes VEHICLE.
     */
    private companion object { val POLICY_TYPES = mapOf("LIFE" to "LIFE", "HEALTH" to "HEALTH", "HOME" to "HOME", "TRAVEL" to "TRAVEL", "DISABILITY" to "DISABILITY", "AUTO" to "VEHICLE", "OTHER" to "OTHER") }
}
