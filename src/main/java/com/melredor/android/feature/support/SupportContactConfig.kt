/*
 * Holds which support contact channels are switched on, along with the numbers, email, template
 * and hours that go with them.
 */
package com.melredor.android.feature.support

/**
 * Every flag defaults to false, so a default instance enables no contact channel.
 */
data class SupportContactConfig(
    val whatsappEnabled: Boolean = false,
    val whatsappNumber: String? = null,
    val whatsappTemplate: String? = null,
    val emailEnabled: Boolean = false,
    val supportEmail: String? = null,
    val callEnabled: Boolean = false,
    val primaryPhone: String? = null,
    val availability: String? = null,
    val businessHours: String? = null,
    val timezone: String? = null,
    val phoneNumbers: List<SupportPhoneNumber> = emptyList(),
)
