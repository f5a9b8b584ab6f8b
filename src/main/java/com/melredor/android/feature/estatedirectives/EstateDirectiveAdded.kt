/*
 * Reply to an add, giving the new id and its timestamp.
 */
package com.melredor.android.feature.estatedirectives

data class EstateDirectiveAdded(
    val id: String,
    val kind: String,
    val addedAt: String,
)
