/*
 * Holds one released farewell message; every field defaults to null when absent.
 */
package com.melredor.android.feature.portal

data class FarewellItemDTO(
    val contactName: String? = null,
    val subject: String? = null,
    val body: String? = null,
    val deliverOn: String? = null,
)
