/*
 * Sends the revoke request and maps the outcome to one of two prepared notices: revokedNotice for
 * ApiResult.Success, and revokeFailedNotice for any other result.
 */
package com.melredor.android.ui.emergency

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.emergency.EmergencyRepository

internal class RevokeAction(
    private val repository: EmergencyRepository,
    private val revokedNotice: String,
    private val revokeFailedNotice: String,
) : () -> String {
    override fun invoke(): String =
        if (repository.revoke() is ApiResult.Success) revokedNotice else revokeFailedNotice
}
