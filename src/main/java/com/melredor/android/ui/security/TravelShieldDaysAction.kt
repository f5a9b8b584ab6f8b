/*
 * Exposes a zero-argument callable that starts a vacation period through the life-check
 * repository, then refreshes the screen's shared Compose state. The repository call runs on the IO
 * dispatcher, inside a coroutine launched in the caller's scope. It reads the label state and
 * writes the busy and error states. After the call it passes the status, documents, policies and
 * nominees holders to load.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.lifecheck.AliveStatusResponse
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.policysync.PolicyDTO
import com.melredor.android.feature.policysync.PolicyRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class TravelShieldDaysAction(
    private val parsedDays: Int?,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val lifeCheckRepository: LifeCheckRepository,
    private val label: MutableState<String>,
    private val actionError: MutableState<String?>,
    private val status: MutableState<ApiResult<AliveStatusResponse>?>,
    private val documentsRepository: DocumentsRepository,
    private val policyRepository: PolicyRepository,
    private val nomineesRepository: NomineesRepository,
    private val documents: MutableState<ApiResult<List<DocumentSummary>>?>,
    private val policies: MutableState<ApiResult<List<PolicyDTO>>?>,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
) : () -> Unit {
    // Starts the vacation period for the parsed number of days, then reloads the screen data.
    override fun invoke() {
        // A null parsedDays makes the invocation a no-op: no coroutine starts and busy never
        // changes.
        parsedDays?.let { days ->
            scope.launch {
                busy.value = true
                val result = withContext(Dispatchers.IO) {
                    // The label is trimmed and a blank one becomes null, so "  " sends null and "
                    // Trip " sends "Trip".
                    lifeCheckRepository.startVacation(label.value.trim().ifBlank { null }, days)
                }
                // A non-failure result casts to null, which clears any earlier error message.
                actionError.value = (result as? ApiResult.Failure)?.message
                busy.value = false
                // The reload runs whether startVacation succeeded or failed, and only after busy
                // is reset.
                load(
                    status,
                    lifeCheckRepository,
                    documentsRepository,
                    policyRepository,
                    nomineesRepository,
                    documents,
                    policies,
                    nominees,
                )
            }
        }
    }
}
