/*
 * Checks a requested review cadence against a fixed range of 7 to 365 days, and returns either one
 * range issue or none.
 */
package com.melredor.android.core.vault

object VaultReviewReminderPolicy {
    const val MIN_CADENCE_DAYS = 7
    const val MAX_CADENCE_DAYS = 365
    const val DEFAULT_CADENCE_DAYS = 90

    val suggestedCadenceDays = listOf(30, 60, 90, 180, 365)

    fun validate(update: VaultReviewReminderUpdate): List<VaultReviewReminderValidationIssue> {
        // A null cadence means no cadence was sent, so it passes; for example, 5 fails while 7 and
        // 365 both pass.
        val cadence = update.cadenceDays ?: return emptyList()
        return if (cadence in MIN_CADENCE_DAYS..MAX_CADENCE_DAYS) {
            emptyList()
        } else {
            listOf(
                VaultReviewReminderValidationIssue.CadenceOutOfRange(
                    minimumDays = MIN_CADENCE_DAYS,
                    maximumDays = MAX_CADENCE_DAYS,
                    actualDays = cadence,
                ),
            )
        }
    }
}
