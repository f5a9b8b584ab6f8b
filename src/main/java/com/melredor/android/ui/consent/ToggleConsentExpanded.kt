package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.melredor.android.feature.consent.ConsentAuditEntry
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.consent.ConsentResponse
import com.melredor.android.feature.consent.ConsentVersion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Toggles which consent card is expanded; on opening a card, loads its versions
 * and audit entries on IO. */
@Suppress("FunctionName")
internal fun ToggleConsentExpanded(
    consent: ConsentResponse,
    scope: CoroutineScope,
    expanded: MutableState<String?>,
    consentRepository: ConsentRepository,
    versions: MutableState<List<ConsentVersion>>,
    auditEntries: MutableState<List<ConsentAuditEntry>>,
): () -> Unit = {
    if (expanded.value == consent.id) {
        // Tapping the card that is already open collapses it, and nothing is fetched on close.
        expanded.value = null
    } else {
        // Only one card is open at a time, so opening this one replaces any other.
        expanded.value = consent.id
        scope.launch {
            // The versions and audit lists are loaded off the main thread for the newly opened
            // card, and copied to the shared lists only while that card is still the open one.
            val loadedVersions = mutableStateOf(versions.value)
            val loadedAuditEntries = mutableStateOf(auditEntries.value)
            withContext(Dispatchers.IO) {
                loadConsentDetails(consentRepository, consent, loadedVersions, loadedAuditEntries)
            }
            if (expanded.value == consent.id) {
                versions.value = loadedVersions.value
                auditEntries.value = loadedAuditEntries.value
            }
        }
    }
}
