/*
 * A bequest entry of a will draft; each of its five text fields defaults to empty.
 */
package com.melredor.android.feature.willbuilder

data class WillBequest(
    val description: String = "",
    val beneficiaryName: String = "",
    val objectId: String = "",
    val objectTitle: String = "",
    val notes: String = "",
)
