/*
 * Carries the fields needed to create a contact, with no id or creation time.
 */
package com.melredor.android.feature.lifecheck

data class WelfareContactRequest(
    val name: String,
    val contact: String,
    val relationship: String? = null
)
