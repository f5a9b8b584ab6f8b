/*
 * Converts typed profile edits to and from entries in a generic offline write queue. Enqueue
 * serializes a details or avatar request to JSON, using the operation and idempotency that the
 * policy supplies. List decodes stored entries back into typed writes. Engine builds a replay
 * engine that decodes each entry and sends it through the gateway. Both directions share the same
 * Moshi adapters, so stored payloads must stay readable as UserUpdateRequest or
 * AvatarUpdateRequest.
 */
package com.melredor.android.feature.profile

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.offline.OfflineWriteDisposition
import com.melredor.android.core.offline.OfflineWriteEngine
import com.melredor.android.core.offline.OfflineWriteExecutor
import com.melredor.android.core.offline.OfflineWritePolicy
import com.melredor.android.core.offline.OfflineWriteQueue
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class ProfileOfflineQueue(
    private val queue: OfflineWriteQueue,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Each adapter is used both when writing a payload and when reading it back for listing or
     * replay, so the two sides stay in step.
     */
    private val detailsAdapter = moshi.adapter(UserUpdateRequest::class.java)
    private val avatarAdapter = moshi.adapter(AvatarUpdateRequest::class.java)

    /**
     * Entries of other operations, and payloads that do not decode, are skipped instead of
     * failing the whole list.
     */
    fun list(): List<QueuedProfileWrite> =
        queue.list()
            .filter { entry -> entry.operation in OPERATIONS }
            .mapNotNull { entry ->
                val write = when (entry.operation) {
                    "profile.update" ->
                        runCatching { detailsAdapter.fromJson(entry.payloadJson) }.getOrNull()?.let(ProfileWrite::Details)
                    "profile.avatar" ->
                        runCatching { avatarAdapter.fromJson(entry.payloadJson) }.getOrNull()?.let(ProfileWrite::Avatar)
                    else -> null
                } ?: return@mapNotNull null
                // The queue entry's own id and timestamp are kept, so callers can later pass
                // queueId to remove for this exact entry.
                QueuedProfileWrite(
                    queueId = entry.id,
                    write = write,
                    createdAtEpochMs = entry.createdAtEpochMs,
                )
            }

    fun enqueue(write: ProfileWrite): QueuedProfileWrite? {
        // The policy key names the API call, for example "profile.updateCurrentProfile", and
        // differs from the operation string that ends up stored.
        val disposition = OfflineWritePolicy.dispositionFor(writeKeyFor(write))
        // Any disposition other than QueuedForReplay returns null here, before anything is
        // serialized or stored.
        val queued = disposition as? OfflineWriteDisposition.QueuedForReplay ?: return null
        val payload = when (write) {
            is ProfileWrite.Details -> detailsAdapter.toJson(write.request)
            is ProfileWrite.Avatar -> avatarAdapter.toJson(write.request)
        }
        // If the queue returns no entry, the method returns null instead of reporting a queued
        // write.
        val entry = queue.enqueue(
            operation = queued.operation,
            payloadJson = payload,
            idempotency = queued.idempotency,
        ) ?: return null
        return QueuedProfileWrite(
            queueId = entry.id,
            write = write,
            createdAtEpochMs = entry.createdAtEpochMs,
        )
    }

    fun remove(queueId: String): Boolean = queue.remove(queueId)

    /**
     * Decoding happens per entry at replay time. A payload that does not parse, or an operation
     * outside the two known ones, yields a failure result instead of an exception.
     */
    fun engine(gateway: ProfileWriteGateway): OfflineWriteEngine<UserResponse> =
        OfflineWriteEngine<UserResponse>(
            queue = queue,
            execute = OfflineWriteExecutor { entry ->
                when (entry.operation) {
                    "profile.update" ->
                        runCatching { detailsAdapter.fromJson(entry.payloadJson) }.getOrNull()
                            ?.let { request -> gateway.updateProfile(request) }
                            ?: undecodable()
                    "profile.avatar" ->
                        runCatching { avatarAdapter.fromJson(entry.payloadJson) }.getOrNull()
                            ?.let { request -> gateway.updateAvatar(request) }
                            ?: undecodable()
                    else -> undecodable()
                }
            },
            replayableOperations = OPERATIONS,
        )

    /**
     * The failure is tagged as a Validation error, with a fixed message and no server call.
     */
    private fun undecodable(): ApiResult<UserResponse> =
        ApiResult.Failure(
            message = "Queued profile change could not be read back",
            category = ErrorCategory.Validation,
        )

    private companion object {
        // An entry whose stored operation is not in this set is hidden by list and is passed to
        // the engine as not replayable.
        val OPERATIONS = setOf("profile.update", "profile.avatar")
        fun writeKeyFor(write: ProfileWrite): String =
            when (write) {
                is ProfileWrite.Details -> "profile.updateCurrentProfile"
                is ProfileWrite.Avatar -> "profile.updateCurrentAvatar"
            }
    }
}
