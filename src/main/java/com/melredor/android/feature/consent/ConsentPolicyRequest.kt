package com.melredor.android.feature.consent

/** One policy item of a consent request. */
data class ConsentPolicyRequest(
    val recipientId: String? = null,
    val recipientType: String? = null,
    val dataScope: String? = null,
    val triggerType: String? = null,
    val conditionsJson: String? = null,
    val priority: Int? = null,
)
