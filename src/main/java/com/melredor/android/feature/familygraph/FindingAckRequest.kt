package com.melredor.android.feature.familygraph

/** Body of an ack or snooze request for a finding. */
data class FindingAckRequest(
    val entityRef: String? = null,
    val snoozeUntil: String? = null,
)
