/*
 * Body for creating a ticket. Type, subject and description are required, and priority, version,
 * device and platform fields default to null.
 */
package com.melredor.android.feature.support

data class CreateTicketRequest(
    val type: String,
    val subject: String,
    val description: String,
    val priority: String? = null,
    val appVersion: String? = null,
    val deviceInfo: String? = null,
    val osVersion: String? = null,
    val platform: String? = null
)
