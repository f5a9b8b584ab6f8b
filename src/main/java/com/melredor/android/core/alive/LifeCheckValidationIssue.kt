/*
 * Lists the reasons a settings save is blocked; LifeCheckSettingsSavePlan.canSubmit is false
 * whenever its validationIssues set holds any of them.
 */
package com.melredor.android.core.alive

/**
 * Reasons a settings save plan cannot be submitted.
 */
enum class LifeCheckValidationIssue {
    InvalidOwnerId,
    CustomIntervalDaysOutOfRange,
    ReminderHoursOutOfRange,
    ReminderHoursNotIncreasing,
    ThresholdDaysOutOfRange,
    ThresholdDaysNotIncreasing,
    NomineeCustomDaysOutOfRange,
    QuietHoursStartOutOfRange,
    QuietHoursEndOutOfRange,
    DndQuietHoursIncomplete,
    VacationDaysOutOfRange,
    InvalidPendingCheckId,
}
