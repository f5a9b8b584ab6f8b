/*
 * Describes one vehicle document by label, flagging whether it is present and whether it is
 * required.
 */
package com.melredor.android.feature.legacy

data class VehicleDocument(
    val id: String,
    val label: String,
    val present: Boolean,
    val required: Boolean,
)
