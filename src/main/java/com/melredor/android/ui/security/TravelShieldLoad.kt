/*
 * Wraps the travel shield data reload as a suspend function of a CoroutineScope, so it can be
 * passed wherever such a callback is expected. It holds the status and result states together with
 * the four repositories and forwards them all to load, the same routine the cancel action runs
 * after cancelling vacation. The caller decides when and how often the reload runs.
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

internal class TravelShieldLoad(
    private val status: MutableState<ApiResult<AliveStatusResponse>?>,
    private val lifeCheckRepository: LifeCheckRepository,
    private val documentsRepository: DocumentsRepository,
    private val policyRepository: PolicyRepository,
    private val nomineesRepository: NomineesRepository,
    private val documents: MutableState<ApiResult<List<DocumentSummary>>?>,
    private val policies: MutableState<ApiResult<List<PolicyDTO>>?>,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Load is called without the scope argument, so it runs in the invoking coroutine, and this
     * call returns only after load returns.
     */
    override suspend fun invoke(scope: CoroutineScope) {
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
