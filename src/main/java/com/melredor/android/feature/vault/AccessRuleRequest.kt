/*
 * Fields for one access rule; the trigger condition and release date may be omitted.
 */
package com.melredor.android.feature.vault

data class AccessRuleRequest(
    val recipientId: String,
    val recipientType: String,
    val accessType: String,
    val triggerCondition: String? = null,
    val releaseAt: String? = null,
)
