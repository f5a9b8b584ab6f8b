/*
 * Outcome of a profile write: sent with the returned profile, held in the offline queue, or failed
 * with a message.
 */
package com.melredor.android.feature.profile

sealed interface ProfileWriteResult {
    data class Submitted(val profile: UserResponse) : ProfileWriteResult

    data class Queued(
        val queueId: String,
        val pendingCount: Int,
    ) : ProfileWriteResult

    data class Failed(val message: String) : ProfileWriteResult
}
