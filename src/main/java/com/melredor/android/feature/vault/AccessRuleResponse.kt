/*
 * Carries one access rule for a document as returned to the app; only recipientId must be present,
 * other fields default to null and approved to false.
 */
package com.melredor.android.feature.vault

data class AccessRuleResponse(
    val id: String? = null,
    val documentId: String? = null,
    val recipientId: String,
    val recipientType: String? = null,
    val accessType: String? = null,
    val triggerCondition: String? = null,
    val releaseAt: String? = null,
    val approved: Boolean = false,
    val approvedAt: String? = null,
    val createdAt: String? = null
)
