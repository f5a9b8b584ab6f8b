/*
 * A status counts as escalated when, trimmed and upper-cased, it matches one of three listed
 * values; null never matches.
 */
package com.melredor.android.feature.lifecheck

private val ESCALATED_ALIVE_STATUSES = setOf(
    "VERIFICATION_TRIGGERED",
    "SHARE_RELEASE_TRIGGERED",
    "EVENT_VERIFIED",
)

fun AliveStatusResponse.isDisclosureEscalated(): Boolean =
    status?.trim()?.uppercase() in ESCALATED_ALIVE_STATUSES
