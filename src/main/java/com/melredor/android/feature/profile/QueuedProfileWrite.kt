/*
 * One offline-queue entry: the pending write, its queue id and its creation time in epoch
 * milliseconds.
 */
package com.melredor.android.feature.profile

data class QueuedProfileWrite(
    val queueId: String,
    val write: ProfileWrite,
    val createdAtEpochMs: Long,
)
