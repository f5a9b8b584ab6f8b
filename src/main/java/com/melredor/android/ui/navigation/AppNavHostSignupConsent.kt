package com.melredor.android.ui.navigation

import com.melredor.android.app.AppContainer
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.consent.LegalConsent
import com.melredor.android.feature.consent.PendingLegalConsent

/** Records the pending signup consent and clears the stored copy once that succeeds. */
internal suspend fun AppNavHostSignupConsent(container: AppContainer, pending: PendingLegalConsent) {
    // The stored consent is cleared only on Success; any other result keeps it, so a later call
    // can send it again.
    when (container.consentRepository.createConsent(LegalConsent.request("", pending.acceptedAt, pending.marketing))) {
        is ApiResult.Success -> container.signupConsentStore().clear()
        else -> Unit
    }
}
