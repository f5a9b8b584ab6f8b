package com.melredor.android.core.alive

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.lifecheck.LifeCheckRepository

/**
 * Reports device/app-level activity signals to the backend so the inactivity
 * clock reflects device activity, not just the last time someone pressed the
 * check button.
 */
class PassiveSignalCollector(private val repository: LifeCheckRepository) {

    /**
     * Sends one activity signal and returns the backend result.
     */
    fun report(lastInteractionEpochSec: Long, stepCountToday: Int?): ApiResult<OperationResponse> {
        // Any step count, even zero, selects DEVICE_ACTIVITY; only null selects APP_OPEN.
        val type = PassiveSignalDecision.activityTypeFor(stepCountToday != null)
        val meta = PassiveSignalDecision.metadata(lastInteractionEpochSec, stepCountToday)
        return repository.reportActivity(type, DeviceSource, meta)
    }

    /**
     * Consent-gated APP_OPEN signal. Consent is checked by fetching the user's own
     * preferences; nothing is sent unless they were fetched and app activity is on.
     */
    fun reportAppOpenIfConsented(nowEpochSec: Long): PassiveSignalOutcome = when (val pref = repository.getSignalPreferences()) {
        // A failed fetch returns ConsentUnknown, not NotConsented, and sends nothing, so missing
        // consent data never counts as consent.
        !is ApiResult.Success -> PassiveSignalOutcome.ConsentUnknown
        else -> if (!pref.value.appActivity) PassiveSignalOutcome.NotConsented else {
            // hasStepData=false → activityTypeFor → APP_OPEN.
            when (report(nowEpochSec, stepCountToday = null)) {
                is ApiResult.Success -> PassiveSignalOutcome.Reported
                is ApiResult.Failure -> PassiveSignalOutcome.Failed
            }
        }
    }

    private companion object {
        /**
         * Source tag sent with every report from this collector.
         */
        const val DeviceSource = "ANDROID_PASSIVE"
    }
}
