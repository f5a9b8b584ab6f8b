/*
 * Turns injected API calls into a sequence of LifeCheckState values: each user action calls one
 * endpoint, then reloads everything through load and sets state before passing each new value to
 * onStateChange. Check-in actions first ask OwnerPresence for a refusal and send nothing if one is
 * returned. A check-in result is also reported to onCheckIn and attached to the reloaded content.
 * Every call runs synchronously on the caller's thread, so a method returns only after all of its
 * emits.
 */
package com.melredor.android.feature.lifecheck

import com.melredor.android.core.alive.OwnerPresence
import com.melredor.android.core.alive.OwnerPresenceAssertion
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.auth.OperationResponse

class LifeCheckViewModel(
    private val status: () -> ApiResult<AliveStatusResponse>,
    private val getSettings: () -> ApiResult<LifeCheckSettingsDTO>,
    private val confirmAliveCall: () -> ApiResult<OperationResponse>,
    private val confirmSafeCall: () -> ApiResult<OperationResponse> = { unavailable() },
    private val startVacationCall: (VacationRequest) -> ApiResult<OperationResponse>,
    private val cancelVacationCall: () -> ApiResult<OperationResponse>,
    private val updateSettingsCall: (LifeCheckSettingsDTO) -> ApiResult<LifeCheckSettingsDTO>,
    private val pendingCheckCall: () -> ApiResult<AliveCheckEventDTO?> = { unavailable() },
    private val confidenceCall: () -> ApiResult<LifeConfidenceResponse> = { unavailable() },
    private val welfareContactsCall: () -> ApiResult<List<WelfareContactDTO>> = { unavailable() },
    private val welfareChecksCall: () -> ApiResult<List<WelfareCheckDTO>> = { unavailable() },
    private val acknowledgeCheckCall: (Long) -> ApiResult<AliveCheckEventDTO?> = { unavailable() },
    private val reportActivityCall: (String) -> ApiResult<OperationResponse> = { unavailable() },
    private val addWelfareContactCall: (WelfareContactRequest) -> ApiResult<WelfareContactDTO> = { unavailable() },
    private val deleteWelfareContactCall: (String) -> ApiResult<Unit> = { unavailable() },
    private val updateLifeStatusCall: (LifeStatusRequest) -> ApiResult<AliveStatusResponse> = { unavailable() },
    private val onStateChange: (LifeCheckState) -> Unit = {},
    private val onCheckIn: (CheckInOutcome) -> Unit = {},
) {
    // Starts as Loading before any load, and only emit changes it afterwards.
    var state: LifeCheckState = LifeCheckState.Loading
        private set

    fun load() {
        emit(LifeCheckState.Loading)
        val statusResult = status()
        // A status failure ends the load before getSettings is ever called.
        if (statusResult is ApiResult.Failure) {
            emit(LifeCheckState.Error(statusResult.message))
            return
        }
        val settingsResult = getSettings()
        if (settingsResult is ApiResult.Success) {
            emit(
                LifeCheckState.Content(
                    status = (statusResult as ApiResult.Success).value,
                    settings = (settingsResult as ApiResult.Success).value,
                    pendingCheck = pendingCheckCall().valueOrNull(),
                    confidence = confidenceCall().valueOrNull(),
                    welfareContacts = welfareContactsCall().valueOrNull().orEmpty(),
                    welfareChecks = welfareChecksCall().valueOrNull().orEmpty(),
                )
            )
        } else if (settingsResult is ApiResult.Failure) {
            emit(LifeCheckState.Error((settingsResult as ApiResult.Failure).message))
        }
    }

    // If the alive call fails with Conflict, it falls back to confirmSafeCall, and that call's
    // result decides the outcome.
    fun confirmAlive(
        assertion: OwnerPresenceAssertion,
        nowMillis: Long = System.currentTimeMillis(),
    ) = withOwnerPresence(assertion, nowMillis) {
        val result = confirmAliveCall()
        if (
            result is ApiResult.Failure &&
            (result as ApiResult.Failure).category == ErrorCategory.Conflict
        ) {
            checkInThenReload(confirmSafeCall(), nowMillis)
        } else {
            checkInThenReload(result, nowMillis)
        }
    }

    fun confirmSafe(
        assertion: OwnerPresenceAssertion,
        nowMillis: Long = System.currentTimeMillis(),
    ) = withOwnerPresence(assertion, nowMillis) {
        checkInThenReload(confirmSafeCall(), nowMillis)
    }

    fun acknowledgeCheck(
        notificationId: Long,
        assertion: OwnerPresenceAssertion,
        nowMillis: Long = System.currentTimeMillis(),
    ) = withOwnerPresence(assertion, nowMillis) {
        checkInThenReload(acknowledgeCheckCall(notificationId), nowMillis)
    }

    // A non-null refusal becomes an Error state, and send is skipped, so no API call is made.
    private fun withOwnerPresence(
        assertion: OwnerPresenceAssertion,
        nowMillis: Long,
        send: () -> Unit,
    ) {
        OwnerPresence.refusal(assertion, nowMillis)?.let { refusal ->
            emit(LifeCheckState.Error(refusal))
            return
        }
        send()
    }

    // Every call-based mutation below runs its endpoint right away and passes the result to
    // mutateThenReload.
    fun reportActivity(activityType: String) = mutateThenReload(reportActivityCall(activityType))

    fun startVacation(request: VacationRequest) = mutateThenReload(startVacationCall(request))

    fun cancelVacation() = mutateThenReload(cancelVacationCall())

    fun updateSettings(settings: LifeCheckSettingsDTO) = mutateThenReload(updateSettingsCall(settings))

    fun updateLifeStatus(request: LifeStatusRequest) = mutateThenReload(updateLifeStatusCall(request))

    fun addWelfareContact(request: WelfareContactRequest) =
        mutateThenReload(addWelfareContactCall(request))

    fun deleteWelfareContact(contactId: String) =
        mutateThenReload(deleteWelfareContactCall(contactId))

    // Success gives Confirmed, and Failure gives Unsent with its offline flag taken from the error
    // category, both stamped with nowMillis.
    private fun checkInThenReload(result: ApiResult<*>, nowMillis: Long) {
        val outcome = when (result) {
            is ApiResult.Success -> CheckInOutcome.Confirmed(nowMillis)
            is ApiResult.Failure -> CheckInOutcome.Unsent(
                message = result.message,
                offline = result.category == ErrorCategory.Offline,
                attemptedAtMillis = nowMillis,
            )
        }
        // onCheckIn runs before the reload, so it sees the outcome even if load then fails.
        onCheckIn(outcome)
        load()
        // load has just set state, so a Content here is fresh and receives the outcome. A
        // Confirmed outcome after a failed reload leaves load's Error in place.
        val content = state as? LifeCheckState.Content
        if (content != null) emit(content.copy(checkIn = outcome))
        else if (outcome is CheckInOutcome.Unsent) emit(LifeCheckState.Error(outcome.message))
    }

    // Success reloads. A Conflict reloads and then shows the message as a notice, falling back to
    // Error if the reload did not produce Content. Any other failure emits Error without
    // reloading.
    private fun mutateThenReload(result: ApiResult<*>) {
        if (result is ApiResult.Success) {
            load()
            return
        }
        val failure = result as ApiResult.Failure
        // On a conflict, reload and show the conflict message on the refreshed content.
        if (failure.category == ErrorCategory.Conflict) {
            load()
            (state as? LifeCheckState.Content)?.let { current ->
                emit(current.copy(notice = failure.message))
            } ?: emit(LifeCheckState.Error(failure.message))
        } else {
            // This replaces any current Content, so the screen loses its data until the next load.
            emit(LifeCheckState.Error(failure.message))
        }
    }

    // state is assigned before the callback, so a listener reading state sees next.
    private fun emit(next: LifeCheckState) {
        state = next
        onStateChange(next)
    }

    private companion object {
        /**
         * The default for endpoints that were not supplied, so they behave as plain failures with
         * this message.
         */
        fun <T> unavailable(): ApiResult<T> = ApiResult.Failure("Not available")
        /**
         * Returns null for any Failure, which drops its message and category.
         */
        fun <T> ApiResult<T>.valueOrNull(): T? = (this as? ApiResult.Success<T>)?.value
    }
}
