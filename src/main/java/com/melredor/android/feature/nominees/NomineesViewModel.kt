package com.melredor.android.feature.nominees

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse

/**
 * Pure, JVM-testable nominee state holder.
 *
 * It consumes an already-unwrapped `ApiResult<List<NomineeResponse>>`, so it needs
 * no response-shape-specific logic.
 *
 * Every successful mutation re-lists the nominees via [load].
 */
class NomineesViewModel(
    private val listNominees: () -> ApiResult<List<NomineeResponse>>,
    private val createNominee: (NomineeCreateRequest) -> ApiResult<NomineeResponse>,
    private val updateNominee: (Long, NomineeUpdateRequest) -> ApiResult<NomineeResponse>,
    private val deleteNominee: (Long) -> ApiResult<OperationResponse>,
    private val onStateChange: (NomineesState) -> Unit = {},
) {
    // Only emit changes this, so it always matches what onStateChange last received.
    var state: NomineesState = NomineesState.Loading
        private set

    fun load() {
        // Loading goes out before the call, so observers see it even when listing fails.
        emit(NomineesState.Loading)
        when (val result = listNominees()) {
            is ApiResult.Success -> emit(NomineesState.Content(result.value))
            is ApiResult.Failure -> emit(NomineesState.Error(result.message))
        }
    }

    fun add(request: NomineeCreateRequest) = afterMutation(createNominee(request))

    /**
     * If [request] already carries an expected version it is sent as-is; otherwise
     * the version of the nominee in the currently-loaded [NomineesState.Content]
     * is stamped on, when one is available.
     *
     * A failure surfaces as a [NomineesState.Error].
     */
    fun update(id: Long, request: NomineeUpdateRequest) {
        val loadedVersion = loadedVersionOf(id)
        afterMutation(
            updateNominee(id, withExpectedVersion(request, expectedVersion = loadedVersion)),
        )
    }

    private fun loadedVersionOf(id: Long): Long? {
        // Outside Content (the initial Loading, or any Error after a failed call) no version is
        // known, and the request is sent unchanged.
        val content = state as? NomineesState.Content ?: return null
        return content.nominees.firstOrNull { it.nomineeId == id }?.version
    }

    private fun withExpectedVersion(request: NomineeUpdateRequest, expectedVersion: Long?): NomineeUpdateRequest {
        if (request.expectedVersion != null || expectedVersion == null) return request
        return request.copy(expectedVersion = expectedVersion)
    }

    fun delete(id: Long) = afterMutation(deleteNominee(id))

    // Success discards the returned entity and reloads the whole list; failure replaces any loaded
    // Content with Error.
    private fun afterMutation(result: ApiResult<*>) {
        when (result) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(NomineesState.Error(result.message))
        }
    }

    private fun emit(next: NomineesState) {
        // State is set before the callback, so a callback reading state sees next.
        state = next
        onStateChange(next)
    }
}
