package com.melredor.android.core.alive

private val UuidPattern =
    Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")

/**
 * Empty and single-element lists count as increasing; equal neighbours fail, e.g. [1, 3, 3] is
 * false.
 */
internal fun List<Int>.isStrictlyIncreasing(): Boolean =
    zipWithNext().all { (left, right) -> left < right }

/**
 * The when has no else branch, so a new rule must get a name here before this compiles.
 */
internal fun NomineeNotificationRule.wireName(): String =
    when (this) {
        NomineeNotificationRule.Immediately -> "IMMEDIATELY"
        NomineeNotificationRule.After7Days -> "AFTER_7_DAYS"
        NomineeNotificationRule.After14Days -> "AFTER_14_DAYS"
        NomineeNotificationRule.After30Days -> "AFTER_30_DAYS"
        NomineeNotificationRule.OnlyAfterManualVerification -> "ONLY_AFTER_MANUAL_VERIFICATION"
        NomineeNotificationRule.OnlyAfterDeathVerification -> "ONLY_AFTER_DEATH_VERIFICATION"
        NomineeNotificationRule.Never -> "NEVER"
        NomineeNotificationRule.Custom -> "CUSTOM"
    }

/**
 * Upper- and lower-case hex are both accepted.
 */
internal fun String.isValidOwnerUuid(): Boolean =
    isNotBlank() && !contains('/') && UuidPattern.matches(this)
