/*
 * A person named in a will draft; every text field defaults to empty.
 */
package com.melredor.android.feature.willbuilder

data class WillBeneficiary(
    val name: String = "",
    val relationship: String = "",
    val allocation: String = "",
    val notes: String = "",
)
