/*
 * Models the recovery flow's screen states as a closed set. Only AwaitingApprovals carries logic:
 * it derives from its counts and flags whether the approval threshold is met and whether
 * completion may proceed.
 */
package com.melredor.android.feature.recovery

sealed interface RecoveryState {
    object Idle : RecoveryState

    object Busy : RecoveryState

    data class OtpRequired(
        val recoveryId: String
    ) : RecoveryState

    data class AwaitingApprovals(
        val recoveryId: String,
        val approvalsReceived: Int,
        val approvalsRequired: Int,
        val keyReconstructed: Boolean = false,
        /** Non-null once the client-side rewrap is ready. */
        val rewrap: RecoveryCompletionRequest? = null,
        val error: String? = null
    ) : RecoveryState {
        /**
         * A required count of zero or less never meets the threshold, so 0 of 0 is false; such
         * counts are reported through quorumUnreachable instead.
         */
        val approvalThresholdMet: Boolean
            get() = approvalsRequired > 0 && approvalsReceived >= approvalsRequired

        val clientRewrapReady: Boolean
            get() = rewrap != null

        /**
         * All three checks must hold: 3 of 2 approvals with the key reconstructed but no rewrap
         * still gives false.
         */
        val canComplete: Boolean
            get() = approvalThresholdMet && keyReconstructed && clientRewrapReady

        val quorumUnreachable: Boolean
            get() = approvalsRequired <= 0
    }

    data class Completed(
        val message: String?
    ) : RecoveryState

    data class Error(
        val message: String
    ) : RecoveryState
}
