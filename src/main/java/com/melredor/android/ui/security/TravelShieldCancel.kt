/*
 * Cancels vacation mode when invoked. It launches a coroutine in the given scope, marks the screen
 * busy, runs the life-check repository's vacation cancellation on the IO dispatcher and stores any
 * failure message. It then clears busy and reloads status, documents, policies and nominees into
 * the shared states through load, the same routine TravelShieldLoad calls.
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

/**
 * Implements a no-argument function type, so an instance can be handed over wherever a () -> Unit
 * callback is expected.
 */
internal class TravelShieldCancel(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val lifeCheckRepository: LifeCheckRepository,
    private val actionError: MutableState<String?>,
    private val status: MutableState<ApiResult<AliveStatusResponse>?>,
    private val documentsRepository: DocumentsRepository,
    private val policyRepository: PolicyRepository,
    private val nomineesRepository: NomineesRepository,
    private val documents: MutableState<ApiResult<List<DocumentSummary>>?>,
    private val policies: MutableState<ApiResult<List<PolicyDTO>>?>,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            busy.value = true
            // The whole result is assigned, so a success writes null and clears any earlier error
            // message.
            actionError.value = (
                withContext(Dispatchers.IO) { lifeCheckRepository.cancelVacation() }.let {
                    if (it is ApiResult.Failure) it.message else null
                }
            )
            // Busy is cleared before the reload starts. The reload runs whether the cancellation
            // succeeded or failed, so the states reflect what the server reports afterwards.
            busy.value = false
            load(
                status,
                lifeCheckRepository,
                documentsRepository,
                policyRepository,
                nomineesRepository,
                documents,
                policies,
                nominees
            )
        }
    }
}
