/*
 * Sends profile detail and avatar writes through the gateway, and stores a write in the offline
 * queue instead of failing when the call fails as Offline. save and setAvatar wrap their request
 * as a ProfileWrite and share submit, which turns the ApiResult into Submitted, Queued or Failed.
 * replayQueued later sends eligible queued entries through the same gateway and counts the
 * outcomes.
 */
package com.melredor.android.feature.profile

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.offline.OfflineWriteReplayResult

class ProfileWriteController(
    private val gateway: ProfileWriteGateway,
    private val offlineQueue: ProfileOfflineQueue,
) {
    fun queuedWrites(): List<QueuedProfileWrite> = offlineQueue.list()

    fun save(request: UserUpdateRequest): ProfileWriteResult {
        return submit(
            write = ProfileWrite.Details(request),
            call = { gateway.updateProfile(request) },
        )
    }

    fun setAvatar(request: AvatarUpdateRequest): ProfileWriteResult {
        return submit(
            write = ProfileWrite.Avatar(request),
            call = { gateway.updateAvatar(request) },
        )
    }

    fun replayQueued(): ProfileReplaySummary {
        // Replay uses the same gateway as direct writes. stillQueued is read after replay, so
        // it counts entries still waiting; results that are neither Submitted nor Failed count
        // toward neither total.
        val results = offlineQueue.engine(gateway).replayEligible()
        return ProfileReplaySummary(
            submitted = results.count { it is OfflineWriteReplayResult.Submitted },
            failed = results.count { it is OfflineWriteReplayResult.Failed },
            stillQueued = offlineQueue.list().size,
        )
    }

    private fun submit(
        write: ProfileWrite,
        call: () -> ApiResult<UserResponse>,
    ): ProfileWriteResult {
        return when (val result = call()) {
            is ApiResult.Success -> ProfileWriteResult.Submitted(result.value)
            is ApiResult.Failure -> {
                // Only the Offline category is queued; every other failure category is returned at
                // once as Failed with its message.
                if (result.category == ErrorCategory.Offline) {
                    queue(write, result.message)
                } else {
                    ProfileWriteResult.Failed(result.message)
                }
            }
        }
    }

    private fun queue(
        write: ProfileWrite,
        offlineMessage: String,
    ): ProfileWriteResult {
        // A null from enqueue means the write was not stored, so the caller gets Failed with the
        // original offline message.
        val queued = offlineQueue.enqueue(write)
            ?: return ProfileWriteResult.Failed(offlineMessage)
        // pendingCount is read after enqueue, so it counts this write too: with two entries
        // already waiting it reports 3.
        return ProfileWriteResult.Queued(
            queueId = queued.queueId,
            pendingCount = offlineQueue.list().size,
        )
    }
}
