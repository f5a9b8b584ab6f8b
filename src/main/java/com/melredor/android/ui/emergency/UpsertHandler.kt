/*
 * Save callback for the emergency form. It receives five values: the contact name, an optional
 * email, the scope list, the code and an optional waiting period in hours. It wraps them with the
 * fixed repository, dekProvider and savedNotice into an UpsertAction. That action goes to
 * emergencyAccessScreenAct along with the coroutine scope and the shared busy, config and notice
 * states.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.emergency.EmergencyConfigDTO
import com.melredor.android.feature.emergency.EmergencyRepository
import kotlinx.coroutines.CoroutineScope

internal class UpsertHandler(
    private val repository: EmergencyRepository,
    private val dekProvider: () -> ByteArray?,
    private val savedNotice: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val config: MutableState<ApiResult<EmergencyConfigDTO>?>,
    private val notice: MutableState<String?>,
) : (String, String?, List<String>, String, Int?) -> Unit {
    /**
     * The selectedScope form parameter becomes UpsertAction's selectedScope. It is separate from
     * the coroutine scope field passed first.
     */
    override fun invoke(
        contactName: String,
        contactEmail: String?,
        selectedScope: List<String>,
        code: String,
        waitingPeriodHours: Int?,
    ) = emergencyAccessScreenAct(
        scope, busy, repository, config, notice,
        UpsertAction(
            repository = repository,
            contactName = contactName,
            contactEmail = contactEmail,
            selectedScope = selectedScope,
            code = code,
            dekProvider = dekProvider,
            waitingPeriodHours = waitingPeriodHours,
            savedNotice = savedNotice,
        ),
    )
}
