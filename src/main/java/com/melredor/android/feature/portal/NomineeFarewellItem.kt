/*
 * Carries one message record; every field is nullable with a null default, so
 * NomineeFarewellItem() is a valid instance.
 */
package com.melredor.android.feature.portal

data class NomineeFarewellItem(
    val contactName: String? = null,
    val subject: String? = null,
    val body: String? = null,
    val deliverOn: String? = null,
    val legacyObjectRef: String? = null,
)
