/*
 * Cancels the pending request through the repository and turns the result into the text to show.
 */
package com.melredor.android.ui.emergency

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.emergency.EmergencyRepository

internal class EmergencyActionOutcome(private val repository: EmergencyRepository, private val cancelledNotice: String) : () -> String? {
    override fun invoke(): String? {
        // Success gives the fixed cancelled notice, and Failure gives the repository's own
        // message.
        return when (val result = repository.cancelPending()) {
            is ApiResult.Success -> cancelledNotice
            is ApiResult.Failure -> result.message
        }
    }
}
