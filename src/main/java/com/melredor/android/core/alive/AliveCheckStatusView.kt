/*
 * Holds an alive-check status with its timestamps as raw strings and derives urgency, suppression
 * and whether the owner must act. The init block rejects negative missed-check counts, and because
 * copy runs it too, the planner's copies are checked as well.
 */
package com.melredor.android.core.alive

data class AliveCheckStatusView(
    val status: AliveCheckStatus = AliveCheckStatus.Active,
    val lastActiveAt: String? = null,
    val lastAliveCheckAt: String? = null,
    val nextCheckAt: String? = null,
    val missedChecks: Int = 0,
    val onVacation: Boolean = false,
    val vacationLabel: String? = null,
    val vacationEnd: String? = null,
    val lifeStatus: LifeStatus = LifeStatus.Alive,
    val lifeStatusReason: String? = null,
    val lifeStatusSetAt: String? = null,
    val representativeRole: RepresentativeRole? = null
) {
    init {
        require(missedChecks >= 0) {
            "Missed check count must be zero or greater."
        }
    }

    val urgency: AliveCheckUrgency
        get() = when (status) {
            AliveCheckStatus.Active -> AliveCheckUrgency.Healthy
            AliveCheckStatus.CheckPending -> AliveCheckUrgency.CheckDue
            AliveCheckStatus.ReminderSent -> AliveCheckUrgency.ReminderSent
            AliveCheckStatus.InactiveWarning -> AliveCheckUrgency.InactiveWarning
            AliveCheckStatus.VerificationTriggered -> AliveCheckUrgency.Verification
            AliveCheckStatus.ShareReleaseTriggered -> AliveCheckUrgency.ReleaseTriggered
            AliveCheckStatus.Unknown -> AliveCheckUrgency.Unknown
        }

    /**
     * Vacation, or an Incapacitated or Missing life status, pauses checks.
     */
    val checksSuppressed: Boolean
        get() = onVacation || lifeStatus == LifeStatus.Incapacitated || lifeStatus == LifeStatus.Missing

    /**
     * ReminderSent while onVacation gives false, because suppression outweighs any non-Active
     * status.
     */
    val requiresOwnerAction: Boolean
        get() = status != AliveCheckStatus.Active && !checksSuppressed
}
