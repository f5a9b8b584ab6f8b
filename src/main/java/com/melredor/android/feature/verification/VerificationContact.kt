/*
 * Records one contact's reply within a verification case, linked to it by caseId and contactId.
 */
package com.melredor.android.feature.verification

/**
 * Every field is nullable with a null default, so an instance can lack even its id.
 */
data class VerificationContact(
    val id: Long? = null,
    val caseId: Long? = null,
    val contactId: Long? = null,
    val contactName: String? = null,
    val contactEmail: String? = null,
    val contactPhone: String? = null,
    val response: String? = null,
    val respondedAt: String? = null,
    val notificationCount: Int? = null
)
