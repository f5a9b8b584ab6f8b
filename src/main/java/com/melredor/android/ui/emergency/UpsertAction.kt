/*
 * Sends the emergency configuration through repository.upsert and turns the result into a notice
 * string. On success it returns savedNotice, and on failure it returns the failure's own message.
 */
package com.melredor.android.ui.emergency

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.emergency.EmergencyRepository

internal class UpsertAction(
    private val repository: EmergencyRepository,
    private val contactName: String,
    private val contactEmail: String?,
    private val selectedScope: List<String>,
    private val code: String,
    private val dekProvider: () -> ByteArray?,
    private val waitingPeriodHours: Int?,
    private val savedNotice: String,
) : () -> String {
    /**
     * dekProvider is called on every invoke, at request time. A null result is passed on unchanged
     * as dek. The when has no else branch, so Success and Failure are the only results it accepts.
     */
    override fun invoke(): String = when (
        val sent = repository.upsert(
            contactName = contactName,
            contactEmail = contactEmail,
            scope = selectedScope,
            emergencyCode = code,
            dek = dekProvider(),
            waitingPeriodHours = waitingPeriodHours,
        )
    ) {
        is ApiResult.Success -> savedNotice
        is ApiResult.Failure -> sent.message
    }
}
