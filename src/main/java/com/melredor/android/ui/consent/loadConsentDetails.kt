/*
 * Fetches one consent's version history and then its audit trail from the repository, and writes
 * each result into its own state holder.
 */
package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.consent.ConsentAuditEntry
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.consent.ConsentResponse
import com.melredor.android.feature.consent.ConsentVersion

internal suspend fun loadConsentDetails(
    consentRepository: ConsentRepository,
    consent: ConsentResponse,
    versions: MutableState<kotlin.collections.List<ConsentVersion>>,
    auditEntries: MutableState<kotlin.collections.List<ConsentAuditEntry>>,
) {
    // A non-success result becomes an empty list, so a failed call looks the same as a consent
    // with no entries.
    versions.value = (consentRepository.history(consent.id) as? ApiResult.Success)?.value ?: emptyList()
    auditEntries.value = (consentRepository.audit(consent.id) as? ApiResult.Success)?.value ?: emptyList()
}
