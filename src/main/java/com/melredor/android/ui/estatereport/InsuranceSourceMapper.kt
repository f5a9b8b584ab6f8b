package com.melredor.android.ui.estatereport

import com.melredor.android.feature.estatereport.EstateSourceItem
import com.melredor.android.feature.insurance.InsurancePolicyResponse

// No title; the policy number serves as details; the date is renewalDate, falling back to updatedAt.
internal object InsuranceSourceMapper : (InsurancePolicyResponse) -> EstateSourceItem {
    /**
     * The encrypted policy number fills the details slot unchanged; the provider becomes the
     * routing tag. dateMs is null only when renewalDate and updatedAt are both null.
     */
    override fun invoke(policy: InsurancePolicyResponse) = EstateSourceItem(
        type = policy.policyType,
        encryptedLabel = null,
        routing = policy.provider,
        date = policy.renewalDate ?: policy.updatedAt,
        encryptedSecret = policy.encryptedPolicyNumber,
        encryptedNotes = policy.encryptedNotes,
    )
}
